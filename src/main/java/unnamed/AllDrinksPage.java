/*
 * Assembles the drinks pager: setup rebuilds the entry list (drinks from DrinkDatabaseHolder,
 * water inserted at index 2, the showcase appended last) and bindPager attaches a fresh
 * DrinkPagerAdapter and TitlePageIndicator to it. Two static fields outlive each instance:
 * initialPage, the page opened on the next bind, and savedPage, the drink page the left arrow
 * returns to. Selecting the last page broadcasts that the showcase is shown, and any other page
 * that it is hidden. A programmaticChange flag lets the pager listener tell selectPage's jumps
 * from user swipes.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.UI.TitlePageIndicator;

import java.util.ArrayList;

public final class AllDrinksPage {

    /**
     * -1 means no page is remembered yet; the first arrow click then takes the adapter's selected
     * position.
     */
    private static int savedPage = -1;
    /**
     * Updated on every selection, so a later setup with pagersSet true reopens the last page; 2
     * matches the index addWaterItem uses.
     */
    private static int initialPage = 2; //water
    private ViewPager pager;
    private DrinkPagerAdapter adapter;
    private ArrayList<AllDrinksItem> items;

    public AllDrinksPage() {
        items = new ArrayList<>();

    }

    private final View.OnClickListener arrowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // savedPage is static: the right arrow and each drink page selected fill it. The right
            // arrow remembers the current page and jumps to the showcase; the left arrow returns to
            // the remembered page.
            if (savedPage == -1) {
                savedPage = adapter.getSelectedPosition();
            }
            switch (v.getId()) {
                case R.id.button_alldrinks_left:
                    pager.setCurrentItem(savedPage);

                    break;

                case R.id.button_alldrinks_right:
                    savedPage = pager.getCurrentItem();
                    pager.setCurrentItem(adapter.getCount() - 1);
                    break;
            }
        }
    };

    public View.OnClickListener getArrowListener() {
        return arrowListener;
    }

    public void setup(Context context, View root, FragmentManager fragmentManager, boolean pagersSet) {
        if (!pagersSet) {
            // A first bind always opens on the water entry.
            initialPage = 2;
        }
        // The order matters: water can only go to index 2 once the drink entries are in, and the
        // showcase must come last because the pager treats its last page as the showcase.
        items.clear();
        loadDrinkItems(context);
        addWaterItem(context);
        addOtherItem(context);
        bindPager(root, fragmentManager);
    }

    private void loadDrinkItems(Context context) {
        ArrayList<DrinkItem> allItems = DrinkDatabaseHolder.getInstance().getDrinks(false);
        for (int i = 0; i < allItems.size(); i++) {
            DrinkItem item = allItems.get(i);
            AllDrinksItem allDrinksItem = new AllDrinksItem(context, 0, item.getTypeId());
            items.add(allDrinksItem);
        }
    }

    private void addWaterItem(Context context) {
        AllDrinksItem waterItem = new AllDrinksItem(context, 1, -1);
        // Needs at least two drink entries, else add throws IndexOutOfBoundsException; with drinks
        // [a, b, c] the list becomes [a, b, water, c].
        items.add(2, waterItem);
    }

    private void addOtherItem(Context context) {
        AllDrinksItem showcaseItem = new AllDrinksItem(context, 2, -1);
        items.add(showcaseItem);
    }

    public boolean isLastPageSelected() {
        // False before the first bind and while the list is empty.
        return adapter != null && adapter.getCount() != 0 && adapter.getSelectedPosition() == (adapter.getCount() - 1);
    }

    private boolean programmaticChange = false;

    private void selectPage(int pageIndex, DrinkPagerAdapter adapter) {
        if (adapter == null) {
            Log.e("", "Root adapter must not be null!");
            return;
        }
        if (adapter.getSelectedPosition() == pageIndex) {
            return;
        }
        // Raised only when the pager's current item differs, the case where setCurrentItem reports
        // a selection that the swipe listener must skip.
        this.programmaticChange = pager.getCurrentItem() != pageIndex;
        adapter.setSelectedPosition(pageIndex);
        this.pager.setCurrentItem(pageIndex);
    }

    private void bindPager(View root, FragmentManager fragmentManager) {
        this.pager = (ViewPager) root.findViewById(R.id.pager);
        // Each setup binds anew: a listener left from the last one would take this change for a swipe.
        this.pager.clearOnPageChangeListeners();
        this.adapter = new DrinkPagerAdapter(items, fragmentManager);
        this.pager.setAdapter(adapter);
        // Up to ten pages on each side of the current one stay created.
        this.pager.setOffscreenPageLimit(10);

        TitlePageIndicator titleIndicator = (TitlePageIndicator) root.findViewById(R.id.indicator);
        titleIndicator.setViewPager(pager);
        titleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {}

            @Override
            public void onPageSelected(int i) {
                // The adapter's selected position decides which titles the indicator shows.
                adapter.setSelectedPosition(i);
                initialPage = i;

                if (adapter.getCount() - 1 == i) {
                    ScreenNavigator.showDrinksShowcase(true);
                } else {
                    savedPage = i;
                    ScreenNavigator.showDrinksShowcase(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        final View swapHint = root.findViewById(R.id.help_swap_to_drinks);


        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // a page change made by selectPage is not a user swipe
                if (programmaticChange) {
                    programmaticChange = false;
                    return;
                }
                // A real swipe hides the swap hint for good and calls dismissSwapToDrinksHint.
                if (swapHint.getVisibility() == View.VISIBLE) {
                    swapHint.setVisibility(View.GONE);
                }
                HelpHintGate.dismissSwapToDrinksHint();

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // After the listener above, so that it sees (and clears) the flag of this change.
        selectPage(initialPage, adapter);
    }

}
