/*
 * Groups the page list, pager and adapter as public fields that its user assigns.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * The drink pages of the older main screen with the pager and adapter that show them.
 */
public class PageManager {
    public List<PageInfo> pages;
    public ViewPager viewPager;
    public PageAdapter adapter;

    /**
     * pages starts as null and must be assigned before the first call.
     */
    public void addPage(String title, List<Integer> potableIds) {
        pages.add(new PageInfo(title, potableIds));
    }
}
