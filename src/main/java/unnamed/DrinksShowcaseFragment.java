/*
 * Lists all drinks as tappable items, split into an active and an inactive flexbox list by drink
 * type and the stored purchase state. The lists are built when the view is created, and rebuilt on
 * resume only if the purchase state has changed. Every item shares one listener, which broadcasts
 * a request for that drink's capacity dialog; the buy button opens purchases.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.flexbox.FlexboxLayout;
import com.velbetra.aquareminder.R;

import java.util.ArrayList;
import java.util.TreeMap;

public class DrinksShowcaseFragment extends Fragment
{
	private final ArrayList<DrinkShowcaseItem> items = new ArrayList<>();
	private FlexboxLayout activeList;
	private TreeMap<Integer, DrinkItem> drinkMap;
	private View buyDelimiter;
	private FlexboxLayout inactiveList;
	/**
	 * The purchase state the lists were last built for; onResume compares against it to skip
	 * needless rebuilds.
	 */
	private UnlockReason displayMode;

	@Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		displayMode = WaterPreferences.getInstance().getPurchaseState();

		final View view = inflater.inflate(R.layout.drinks_showcase, null);
		buyDelimiter = view.findViewById(R.id.buy_delemiter);
		activeList = view.findViewById(R.id.list_active);
		inactiveList = view.findViewById(R.id.list_inactive);
		Button buyButton = view.findViewById(R.id.button_buy);
		buyButton.setOnClickListener(
				new View.OnClickListener()
				{
					@Override public void onClick(View view)
					{
						ScreenNavigator.startPurchases(WaterPreferences.getInstance().invertPurchaseType());
					}
				});
		refreshList(getContext());
		return view;
	}

	@Override public void onResume()
	{
		super.onResume();
		if (displayMode != WaterPreferences.getInstance().getPurchaseState()){
			displayMode = WaterPreferences.getInstance().getPurchaseState();
			refreshList(getContext());
		}
	}

	private void refreshList(Context context)
	{
		boolean clickable;
		items.clear();
		// Both lists and the item list are emptied before reloading, so repeated refreshes do not
		// duplicate views.
		activeList.removeAllViewsInLayout();
		inactiveList.removeAllViewsInLayout();
		drinkMap = DrinkDatabaseHolder.getInstance().loadDrinks();

		for (final DrinkItem drinkItem : drinkMap.values())
		{
			switch (drinkItem.getTypeId())
			{
				case 1:
				case 2:
				case 3:
					// Type ids 1 to 3 are never shown and 4 to 7 are always active. Ids 8 to 10
					// need the partially, drinks or bought state; all other non-custom drinks need
					// drinks or bought.
					continue;
				case 4:
				case 5:
				case 6:
				case 7:
					clickable = true;
					break;
				case 8:
				case 9:
				case 10:
					clickable = displayMode == UnlockReason.PARTIALLY || displayMode == UnlockReason.DRINKS || displayMode == UnlockReason.BOUGHT;
					break;
				default:
					clickable = drinkItem.isCustom() || displayMode == UnlockReason.DRINKS || displayMode == UnlockReason.BOUGHT;
					break;
			}

			final DrinkShowcaseItem item = new DrinkShowcaseItem(context, drinkItem);
			item.setClickable(clickable);
			items.add(item);
		}

		for (DrinkShowcaseItem item : items)
		{
			if (item.isClickable())
				activeList.addView(item.getView());
			else
				inactiveList.addView(item.getView());

			item.setListener(itemListener);
		}
		// In the drinks and bought states every shown item is clickable, so the inactive list and
		// its divider are hidden.
		switch (displayMode){
			case DRINKS:
			case BOUGHT:
				buyDelimiter.setVisibility(View.GONE);
				inactiveList.setVisibility(View.GONE);
				break;
			default:
				buyDelimiter.setVisibility(View.VISIBLE);
				inactiveList.setVisibility(View.VISIBLE);
				break;
		}
	}

	private final DrinkShowcaseItem.ItemClickListener itemListener = new DrinkShowcaseItem.ItemClickListener()
	{
		@Override public void onItemClick(DrinkShowcaseItem item)
		{
			AppBroadcasts.sendCapacityDrinkDialog(item.getDrinkId(),false);
		}
	};

}
