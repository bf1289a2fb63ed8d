/*
 * Maps each mascot to the state the picker shows: AVAILABLE, BUY, GET or HIDE. Ownership comes
 * from Purchases and from the prize code flag in WaterPreferences. The record mascots compare the
 * stored record day with a streak length.
 */
package unnamed;

/**
 * Which mascots the user may choose. Paid mascots come from their products in Purchases; the
 * emotion set, the full version and an accepted prize code bring both cats. The grey cat can be
 * won with a prize code, the cube only bought, and the achievement mascots are hidden until
 * their record is reached.
 */
public class ItemAvailability {

    public static ItemState getAvailability(Mascot mascot) {
        // Worked out for every mascot, though only the two cats use it.
        boolean cats = Purchases.isEmotionSetOrFull() || WaterPreferences.getInstance().isPrizeCodeActivated();
        switch (mascot) {
            case CAT_RED:
                return cats || Purchases.isPurchased(Product.MASCOT_RED_CAT) ? ItemState.AVAILABLE : ItemState.BUY;
            case CAT_GREY:
                // Without the cats flag or its own product, the grey cat reports GET rather than
                // BUY.
                return cats || Purchases.isPurchased(Product.MASCOT_GREY_CAT) ? ItemState.AVAILABLE : ItemState.GET;
            case DOG:
                return Purchases.isPurchased(Product.MASCOT_DOG) ? ItemState.AVAILABLE : ItemState.BUY;
            case PORING_GREEN:
                return Purchases.isPurchased(Product.MASCOT_PORING_GREEN) ? ItemState.AVAILABLE : ItemState.BUY;
            case ICE_CUBE:
                return Purchases.isCubeUnlocked() ? ItemState.AVAILABLE : ItemState.HIDE;
            // The mascot rewards of the 7, 21 and 365 day records (MascotResources), in this order.
            case PEN:
                return isRecordReached(StreakLength.DAY_7);
            case STAR:
                return isRecordReached(StreakLength.DAY_21);
            case PORING_PINK:
                return isRecordReached(StreakLength.DAY_365);
            default:
                return ItemState.AVAILABLE;
        }
    }

    private static ItemState isRecordReached(StreakLength reward) {
        // Compares day counts: a record of 21 days reaches DAY_7 and DAY_21 but keeps PORING_PINK
        // hidden until 365.
        boolean reached = WaterPreferences.getInstance().getRecordDay().getDays() >= reward.getDays();
        return reached ? ItemState.AVAILABLE : ItemState.HIDE;
    }
}
