/*
 * Feeds a ViewPager from a list of PageInfo. getItem packs a page's potable ids into the fragment
 * arguments, and PageFragment reads them back to build one tile per id on MainActivity. Titles
 * depend on selectedPosition, which PageChangeListener keeps in step with the pager.
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.MainActivity;

import java.util.List;

/**
 * The drink pages of the older main screen, one page fragment per PageInfo.
 */
public class PageAdapter extends FragmentStatePagerAdapter {
    private final List<PageInfo> pages;
    /**
     * The selected page; only it and its neighbours show their titles.
     */
    public int selectedPosition;

    public PageAdapter(List<PageInfo> pages, FragmentManager manager) {
        super(manager);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // The ids travel as an int array in the arguments Bundle, which a recreated fragment gets
        // back. The fragment takes nothing else from the adapter.
        List<Integer> potableIds = pages.get(position).potableIds;
        int[] ids = new int[potableIds.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = potableIds.get(i);
        }
        Bundle args = new Bundle();
        args.putIntArray("potableIds", ids);
        Fragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With selectedPosition 2, positions 1, 2 and 3 get their titles and every other page gets
        // an empty string.
        if (position >= selectedPosition - 1 && position <= selectedPosition + 1) {
            return pages.get(position).title;
        }
        return "";
    }

    /**
     * One tile per potable: a tap logs it on MainActivity, whose label holder keeps the tile's text.
     */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Requires MainActivity as host. It also serves as the touch listener and owns the
            // drink label holder.
            final MainActivity activity = (MainActivity) requireActivity();
            LinearLayout page = new LinearLayout(activity);
            page.setGravity(Gravity.CENTER);
            for (final int potableId : requireArguments().getIntArray("potableIds")) {
                View tile = inflater.inflate(R.layout.capacity_layout, page, false);
                // The shared tile layout carries two hint views, which pages always hide.
                tile.findViewById(R.id.help_click_to_capacity).setVisibility(View.GONE);
                tile.findViewById(R.id.help_long_click_to_capacity).setVisibility(View.GONE);
                ImageView image = tile.findViewById(R.id.glassImage);
                // Potable id to drink type: potable 3 (tea) looks up drink type 5 through
                // DRINK_TYPE_IDS.
                DrinkDatabaseHolder.getInstance().findDrink(PageInfo.DRINK_TYPE_IDS[potableId]).bindImage(image);
                image.setOnTouchListener(activity);
                image.setOnClickListener(v -> activity.addDrink(potableId));
                // Registers each text view under its potable id, so updateDrinkLabels, called
                // after the loop, can fill them.
                activity.drinkLabelHolder.putTextView(potableId, (TextView) tile.findViewById(R.id.capacityText));
                // Width 0 with weight 1 gives every tile an equal share of the page width.
                page.addView(tile, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            activity.updateDrinkLabels();
            return page;
        }
    }
}
