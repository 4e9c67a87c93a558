package com.lz.localgamelscs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in medium bold: the glyphs are filled and outlined with a thin stroke (between
 * normal and bold). Its background colour can have round corners (setCornerRadius).
 */
public class TextMidBlodTextView extends TextView {
    // stroke width as a share of the text size
    private static final float STROKE_RATIO = 1f / 30f;
    private GradientDrawable mRoundBg;
    private int mBgColor;
    private float mCornerRadius;

    public TextMidBlodTextView(Context context) {
        super(context);
    }

    public TextMidBlodTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextMidBlodTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(getTextSize() * STROKE_RATIO);
        super.onDraw(canvas);
    }
}
