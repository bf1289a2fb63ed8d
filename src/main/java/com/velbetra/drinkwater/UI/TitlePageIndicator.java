/*
 * Draws up to three page titles from the pager bound through PageIndicator: the current title bold
 * and opaque in the middle, its neighbours faded at the edges. onMeasure sizes the view for one
 * line of text. onDraw reads the titles from the adapter on every draw, so a renamed page shows on
 * the next redraw.
 */
package com.velbetra.drinkwater.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The current page's title of a ViewPager in the centre, the previous and next titles faded at
 * the left and right edges. Titles come from the adapter's getPageTitle.
 */
public class TitlePageIndicator extends PageIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // scaledDensity, so the text follows the user's font-size setting as well as the screen
        // density.
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(Color.DKGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content is one line of text with half a line above and below it.
        int height = (int) (paint.getFontSpacing() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) return;
        PagerAdapter adapter = viewPager.getAdapter();
        // Centres the baseline without regard to padding: a height of 60 with ascent -15 and
        // descent 4 gives (60 + 15 - 4) / 2 = 35.5.
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2f;
        for (int i = currentPage - 1; i <= currentPage + 1; i++) {
            // Skips neighbours that do not exist, so the first page has no left title and the last
            // page no right one.
            if (i < 0 || i >= adapter.getCount()) continue;
            CharSequence title = adapter.getPageTitle(i);
            // A null title draws as nothing but still takes its slot.
            String text = title == null ? "" : title.toString();
            float width = paint.measureText(text);
            // Centre title in the middle, neighbours against the padded edges.
            float x = i < currentPage ? getPaddingLeft()
                    : i > currentPage ? getWidth() - getPaddingRight() - width
                    : (getWidth() - width) / 2f;
            // Alpha and bold are set on every pass because all three titles share one Paint.
            paint.setAlpha(i == currentPage ? 255 : 110);
            paint.setFakeBoldText(i == currentPage);
            canvas.drawText(text, x, y, paint);
        }
    }
}
