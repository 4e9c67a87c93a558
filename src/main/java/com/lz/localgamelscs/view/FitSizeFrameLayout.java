/*
 * Stores one x and one y radius per corner in mRadii, and in draw rebuilds a rounded-rectangle
 * path at the current size and clips to it before the normal drawing, which covers the background
 * and the children. When all radii are 0 nothing is clipped. Radius changes invalidate, so the
 * next draw uses them.
 */
package com.lz.localgamelscs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose background and children are clipped to a rounded rectangle, with one
 * radius for all corners or one per corner (px).
 */
public class FitSizeFrameLayout extends FrameLayout {
    // top-left, top-right, bottom-right, bottom-left; each corner takes an x and a y radius
    private final float[] mRadii = new float[8];
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public FitSizeFrameLayout(Context context) {
        this(context, null);
    }

    public FitSizeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setCornerRadius(float radius) {
        setFourCornerRadius(radius, radius, radius, radius);
    }

    public void setFourCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        // A corner's value fills both its x and its y slot, so each corner is circular: topRight 8
        // sets mRadii[2] and mRadii[3].
        for (int i = 0; i < 4; i++) {
            mRadii[2 * i] = corners[i];
            mRadii[2 * i + 1] = corners[i];
        }
        invalidate();
    }

    private boolean hasCorners() {
        for (float r : mRadii) {
            if (r > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        // With no positive radius the clip is skipped entirely.
        if (!hasCorners()) {
            super.draw(canvas);
            return;
        }
        // The path is rebuilt from the current size each draw, so it follows resizes.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        // The canvas state is saved and restored so the clip ends with this view's own drawing.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
