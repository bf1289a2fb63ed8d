/*
 * Base class for pager indicators. setViewPager registers this view as the pager's page-change
 * listener and records the current page. onPageSelected then keeps currentPage in step and asks
 * for a redraw. Every callback is forwarded to one outside listener, so a screen can follow page
 * changes through the indicator.
 */
package com.velbetra.drinkwater.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shows where a ViewPager is; the subclass draws it. Page changes of the pager are passed on to
 * the listener set with setOnPageChangeListener.
 */
public abstract class PageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Null until setViewPager is called; subclasses draw nothing while it is null.
     */
    protected ViewPager viewPager;
    /**
     * Holds one listener: setting another replaces it, and null stops forwarding.
     */
    private ViewPager.OnPageChangeListener listener;
    protected int currentPage;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Read when the pager is bound, since onPageSelected reports only later changes.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
