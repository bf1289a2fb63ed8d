/*
 * Builds one labelled pager entry: the constructor settles the title once from the type, a drink
 * name from DrinkDatabaseHolder for type 0 or a string resource for types 1 and 2, and
 * DrinkPagerAdapter later reads the type, id and title back.
 */
package unnamed;

import android.content.Context;

import com.velbetra.aquareminder.R;

/**
 * One pager entry. For type 0, drinkId holds a drink type id; the water and showcase entries pass
 * -1.
 */
public final class AllDrinksItem {

    private String title;
    private int drinkId;
    private int type;

    public AllDrinksItem(Context context, int type, int drinkId) {
        this.drinkId = drinkId;
        this.type = type;

        switch (type) {
            case 0:
                title = DrinkDatabaseHolder.getInstance().getDrink(drinkId).getName(context);
                break;
            case 1:
                title = context.getResources().getString(R.string.water);
                break;
            case 2:
                title = context.getResources().getString(R.string.other_drinks);
                break;
            default:
                // Other types get a fixed text that is not taken from resources.
                title = "Unknown";
        }
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getDrinkId() {
        return drinkId;
    }
}
