/*
 * Draws a row of grey dots for the pager bound through PageIndicator and redraws when the selected
 * page changes. onMeasure takes the height from the dot radius. onDraw reads the page count from
 * the adapter on every draw, so pages that are added need only a redraw.
 */
package com.velbetra.drinkwater.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * One dot per page of a ViewPager, the current page's dot drawn solid.
 */
public class CirclePageIndicator extends PageIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Four density-independent pixels, so 8 px on a screen of density 2.
     */
    private final float radius = 4 * getResources().getDisplayMetrics().density;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content is four radii high: the dot and a radius above and below it.
        int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        // Dots are three radii apart and centred as a row.
        float step = radius * 3;
        // Centre of the leftmost dot: for 3 dots with radius 8 in a 200 px width, the step is 24
        // and x = (200 - 48) / 2 = 76, so the dots sit at 76, 100 and 124.
        float x = (getWidth() - step * (count - 1)) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Set on every pass before the alpha, because setColor also replaces the alpha.
            paint.setColor(Color.GRAY);
            // Only alpha marks the current page: 255 for it, 80 for every other dot.
            paint.setAlpha(i == currentPage ? 255 : 80);
            canvas.drawCircle(x + i * step, y, radius, paint);
        }
    }
}
