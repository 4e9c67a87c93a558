package com.lz.localgamelscs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView sized to the screen like ScreenUtils' "fit" sizes: a text size (from XML or
 * setTextSize) is read on the 375 dp design width and scaled to this screen's width. Its
 * background colour can have round corners (setCornerRadius), and a paint stroke width above 0
 * (getPaint().setStrokeWidth) draws the text bolder.
 */
public class FitSizeTextView extends TextView {
    private static final float DESIGN_WIDTH_DP = 375f;
    private GradientDrawable mRoundBg;
    private int mBgColor;
    private float mCornerRadius;

    public FitSizeTextView(Context context) {
        this(context, null);
    }

    public FitSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * fitScale());
    }

    private float fitScale() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels / (DESIGN_WIDTH_DP * metrics.density);
    }

    @Override
    public void setTextSize(int unit, float size) {
        float px = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, px * fitScale());
    }

    @Override
    public void setBackgroundColor(int color) {
        mBgColor = color;
        applyRoundBg();
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        Drawable bg = getBackground();
        if (bg instanceof ColorDrawable) {
            mBgColor = ((ColorDrawable) bg).getColor();
        } else if (bg != mRoundBg) {
            return; // another drawable: the radius applies from the next setBackgroundColor
        }
        applyRoundBg();
    }

    private void applyRoundBg() {
        if (mRoundBg == null) {
            mRoundBg = new GradientDrawable();
        }
        mRoundBg.setColor(mBgColor);
        mRoundBg.setCornerRadius(mCornerRadius);
        setBackground(mRoundBg);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setStyle(paint.getStrokeWidth() > 0 ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
        super.onDraw(canvas);
    }
}
