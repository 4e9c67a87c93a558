/*
 * Lays the tab views out in a horizontal row and draws over them, in this order, the selected-tab
 * indicator, a bottom border and dividers between tabs. SlidingTabLayout sets the sizes and
 * colours through the package-private setters, and calls onViewPagerPageChanged with the pager's
 * position and offset; each setter stores its values and invalidates, and onDraw reads them all.
 * Indicator colours cycle by position, and while the pager scrolls the indicator's edges and
 * colour are interpolated between the current tab and the next.
 */
package com.lz.localgamelscs.utils.SlidingTabIndicatorUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views inside a SlidingTabLayout. It draws a bottom border, dividers between
 * tabs and the selected-tab indicator, which follows the pager while it scrolls.
 */
public class SlidingTabStrip extends LinearLayout {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndicatorHeight;
    private int[] mIndicatorColors = {Color.BLACK};
    private int mBorderColor = Color.TRANSPARENT;
    private int mBorderHeight;
    private float mDividerHeightScale;
    private int mDividerThickness;
    private int mDividerColor = Color.LTGRAY;
    private int mSelectedPosition;
    private float mSelectionOffset;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default, so without this none of the decoration would be
        // drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // The default indicator height is 2 dp, e.g. 4 px at density 2.
        mIndicatorHeight = Math.round(2 * density);
    }

    void setSelectedIndicatorHeight(int px) {
        mIndicatorHeight = px;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Null or empty input keeps the previous colours, so indicatorColor never takes a modulo
        // by zero.
        if (colors != null && colors.length > 0) {
            mIndicatorColors = colors;
            invalidate();
        }
    }

    void setBottomBorder(int color, int heightPx) {
        mBorderColor = color;
        mBorderHeight = heightPx;
        invalidate();
    }

    void setDividerHeightScale(float scale, int thicknessPx) {
        mDividerHeightScale = scale;
        mDividerThickness = thicknessPx;
        invalidate();
    }

    /**
     * The pager is at position, moved on by offset (0..1) toward position + 1.
     */
    void onViewPagerPageChanged(int position, float offset) {
        mSelectedPosition = position;
        mSelectionOffset = offset;
        invalidate();
    }

    private int indicatorColor(int position) {
        // Colours repeat along the tabs: with 3 colours, position 4 uses index 1.
        return mIndicatorColors[position % mIndicatorColors.length];
    }

    private static int blend(int from, int to, float ratio) {
        // Each channel is mixed linearly, e.g. ratio 0.25 from a red of 200 to 0 gives 150.
        float inverse = 1f - ratio;
        return Color.argb(
                Math.round(Color.alpha(from) * inverse + Color.alpha(to) * ratio),
                Math.round(Color.red(from) * inverse + Color.red(to) * ratio),
                Math.round(Color.green(from) * inverse + Color.green(to) * ratio),
                Math.round(Color.blue(from) * inverse + Color.blue(to) * ratio));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int count = getChildCount();
        // Skips drawing when the stored position is past the last tab, e.g. after the tabs were
        // rebuilt with fewer pages.
        if (count > 0 && mIndicatorHeight > 0 && mSelectedPosition < count) {
            View selected = getChildAt(mSelectedPosition);
            float left = selected.getLeft();
            float right = selected.getRight();
            int color = indicatorColor(mSelectedPosition);
            // Offset 0.5 between a tab at 0..100 and the next at 100..250 draws 50..175; on the
            // last tab there is no next tab, so the offset is ignored.
            if (mSelectionOffset > 0f && mSelectedPosition < count - 1) {
                View next = getChildAt(mSelectedPosition + 1);
                left = mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left;
                right = mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right;
                color = blend(color, indicatorColor(mSelectedPosition + 1), mSelectionOffset);
            }
            mPaint.setColor(color);
            canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
        }
        // Drawn after the indicator, so a border at least as tall covers it.
        if (mBorderHeight > 0) {
            mPaint.setColor(mBorderColor);
            canvas.drawRect(0, height - mBorderHeight, getWidth(), height, mPaint);
        }
        if (mDividerThickness > 0 && mDividerHeightScale > 0f) {
            // The scale is capped at 1 and the divider centred vertically: 0.5 in a 48 px row
            // draws from 12 to 36, starting at each tab's right edge except the last.
            float dividerHeight = Math.min(1f, mDividerHeightScale) * height;
            float top = (height - dividerHeight) / 2f;
            mPaint.setColor(mDividerColor);
            for (int i = 0; i < count - 1; i++) {
                float x = getChildAt(i).getRight();
                canvas.drawRect(x, top, x + mDividerThickness, top + dividerHeight, mPaint);
            }
        }
    }
}
