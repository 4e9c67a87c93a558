package com.lz.localgamelscs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lz.localgamelscs.activity.IndexActivity;

/**
 * Switches the main screen's tabs from anywhere.
 */
public class PageUtils {

    /**
     * Brings IndexActivity to the front with a "menu" intent, which its onNewIntent turns into a
     * switch to the tab tabid (IndexActivity.MENU_*); tagid picks the inner page of the 史料 tab.
     */
    public static void selectPage(Context context, String tabid, String tagid) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, IndexActivity.class);
        intent.putExtra("type", "menu");
        intent.putExtra("tabid", tabid);
        intent.putExtra("tagid", tagid);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
