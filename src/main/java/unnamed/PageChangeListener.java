/*
 * Copies the pager's selected position into the PageManager's adapter. Scroll progress and scroll
 * state changes are ignored.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps the adapter's position on the selected page, so the titles around it are shown.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final PageManager manager;

    public PageChangeListener(PageManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the field is set; nothing here asks the pager to redraw its titles.
        manager.adapter.selectedPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
