package com.lz.localgamelscs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lz.localgamelscs.R;

/**
 * The agreement tick box: shows mine_xz when ticked and mine_wxz when not, and toggles itself
 * when tapped. A click listener set on it still runs after the toggle.
 */
public class CheckBoxView extends ImageView {
    private boolean mChecked;

    public CheckBoxView(Context context) {
        this(context, null);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setChecked(false);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        setImageResource(checked ? R.mipmap.mine_xz : R.mipmap.mine_wxz);
    }

    @Override
    public boolean performClick() {
        setChecked(!mChecked);
        return super.performClick();
    }
}
