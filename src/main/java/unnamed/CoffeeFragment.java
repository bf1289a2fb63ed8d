/*
 * Shows the preset drinks as swipeable pages in a view pager with a circle indicator. The page
 * list is built once and kept across view recreations. The selected page index is read from and
 * written to the shared water preferences, so the pager reopens on the last page chosen.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.UI.CirclePageIndicator;

import java.util.ArrayList;

public final class CoffeeFragment extends Fragment
{
	//region VARIABLES AND CONSTANTS
	private ArrayList<AllDrinksItem> items;
	//endregion

	//region METHODS
	private ArrayList<AllDrinksItem> createPages(ArrayList<AllDrinksItem> items)
	{
		// Builds the list only when none exists yet and a context is attached; otherwise the given
		// list, possibly null, is returned unchanged.
		if (items == null && getContext() != null)
		{
			items = new ArrayList<>();
			for (DrinkItem drink : DrinkDatabaseHolder.getInstance().getPresetDrinks())
				items.add(new AllDrinksItem(getContext(), 0, drink.getTypeId()));
		}
		return items;
	}
	//endregion

	//region FRAGMENT EVENTS
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		items = createPages(items);
		return createView(inflater);
	}
	//endregion

	//region PAGER
	private View createView(LayoutInflater inflater)
	{
		View view = inflater.inflate(R.layout.coffe_layout, null);

		ViewPager pager = view.findViewById(R.id.coffeePager);
		DrinkPagerAdapter adapter = new DrinkPagerAdapter(items, getChildFragmentManager());
		pager.setAdapter(adapter);

		ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener()
		{
			@Override public void onPageSelected(int position)
			{
				WaterPreferences.getInstance().setSelectedPageKey(position);
			}

			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override public void onPageScrollStateChanged(int state)
			{
			}
		};
		pager.addOnPageChangeListener(pageListener);

		// Keeps up to ten pages on each side of the current one alive instead of destroying them
		// as they scroll away.
		pager.setOffscreenPageLimit(10);

		int selectedPage = WaterPreferences.getInstance().getSelectedPageKey();
		// Both the adapter and the pager get the restored index, so the adapter's selection
		// matches the page shown.
		adapter.setSelectedPosition(selectedPage);
		pager.setCurrentItem(selectedPage);

		CirclePageIndicator indicator = view.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(pageListener);
		return view;
	}
	//endregion
}
