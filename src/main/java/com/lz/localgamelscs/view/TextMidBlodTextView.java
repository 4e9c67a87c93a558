package com.lz.localgamelscs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A FitSizeTextView in medium bold: the glyphs are filled and outlined with a thin stroke
 * (between normal and bold).
 */
public class TextMidBlodTextView extends FitSizeTextView {
    // stroke width as a share of the text size
    private static final float STROKE_RATIO = 1f / 30f;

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
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setStrokeWidth(getTextSize() * STROKE_RATIO);
        super.onDraw(canvas);
    }
}
