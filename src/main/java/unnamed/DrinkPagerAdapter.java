/*
 * Turns the AllDrinksItem list into pager fragments, a fixed fragment class per drink id, and
 * hides titles away from the selected page. The list is held by reference, so it reflects
 * AllDrinksPage's items. Page state is not saved or restored, and every page reports
 * POSITION_NONE.
 */
package unnamed;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public final class DrinkPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<AllDrinksItem> items;
    /**
     * -2 keeps the title window -3 to -1 clear of every position, so no title shows before the
     * first selection.
     */
    private int selectedPosition = -2;

    public DrinkPagerAdapter(ArrayList<AllDrinksItem> items, FragmentManager manager) {
        super(manager);
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Returning null keeps no page state in the pager's saved state, and restoreState ignores what
     * it is given.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Fragment getItem(int position) {
        AllDrinksItem item = items.get(position);
        // For type 0, drink ids 1 to 7 pick a fixed fragment and any other id falls back to
        // CoffeeFragment. Type 1 gives CoffeeFragment, type 2 the showcase, and any other type
        // returns null.
        switch (item.getType()) {
            case 0: {
                switch (item.getDrinkId()) {
                    case 1:
                        return new ModeOne();
                    case 2:
                        return new ModeTwo();
                    case 3:
                        return new ModeThree();
                    case 4:
                        return new ModeFour();
                    case 5:
                        return new ModeFive();
                    case 6:
                        return new ClassicCapacityFragment(); //standart capacity main fragment;
                    case 7:
                        return new ModeSeven();
                }
                return new CoffeeFragment();
            }

            case 2:
                return new DrinksShowcaseFragment();
            case 1:
                return new CoffeeFragment();
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged drops and rebuilds all current
        // pages.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // only the selected page and its neighbours show a title
        if(position >= selectedPosition - 1 && position <= selectedPosition + 1)
            return items.get(position).getTitle();
        // With page 3 selected, pages 2 to 4 get titles and the rest this empty text.
        return "";
    }

    @Override
    public int getCount() {
        return items.size();
    }

}
