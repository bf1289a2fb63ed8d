/*
 * Immutable page description. Its potable ids index DRINK_TYPE_IDS to find the drink for each
 * tile.
 */
package unnamed;

import java.util.List;

/**
 * One drink page of the older main screen: its title and the potable ids (0–6) shown on it.
 */
public class PageInfo {
    /**
     * Drink type id of each potable id 0–6, the mapping WaterDatabase's version 12 upgrade applies
     * to old rows: glass, cup, bottle, tea, juice, coffee, milk.
     */
    public static final int[] DRINK_TYPE_IDS = {1, 2, 3, 5, 7, 6, 4};

    public final String title;
    /**
     * Kept by reference; the constructor does not copy the list.
     */
    public final List<Integer> potableIds;

    public PageInfo(String title, List<Integer> potableIds) {
        this.title = title;
        this.potableIds = potableIds;
    }
}
