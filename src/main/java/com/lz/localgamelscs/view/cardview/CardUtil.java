package com.lz.localgamelscs.view.cardview;

import com.lz.localgamelscs.R;

public class CardUtil {

    /**
     * True for the lock cards (ad lock, VIP lock) that gate the next cards; false for content
     * cards.
     */
    public static boolean isUnlockCard(int resLayout) {
        return resLayout == R.layout.item_ad_card || resLayout == R.layout.item_vip_card;
    }
}
