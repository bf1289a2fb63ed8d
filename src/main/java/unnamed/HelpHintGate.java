/*
 * Shows five help hints one at a time and in a fixed order. The canShow checks read each hint's
 * preference flag, which stays set until that hint is dismissed. While the shared busy flag is up,
 * every check refuses. A dismiss raises busy and clears its hint's preference, so the next hint
 * only becomes eligible after the caller ends the busy phase with clearBusy(). The dismissed
 * booleans only stop a second dismiss in the same process; after a restart the cleared preference
 * alone keeps a hint away.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide state of the help hints. Each dismiss method acts at most once per process, marks
 * busy and clears its preference. Every canShow method returns false while busy, which lasts until
 * clearBusy().
 */
public class HelpHintGate {
    /**
     * Shared by all five hints. An AtomicBoolean makes a write from any thread visible to later
     * reads without locking.
     */
    private static final AtomicBoolean busy = new AtomicBoolean(false);

    /**
     * Plain statics that start as false in every new process. They guard only the dismiss methods;
     * no canShow check reads them.
     */
    private static boolean clickToCapacityDismissed = false;
    private static boolean longClickToCapacityDismissed = false;
    private static boolean clickToProgressDismissed = false;
    private static boolean longClickToPoringDismissed = false;
    private static boolean swapToDrinksDismissed = false;

    public static void clearBusy() {
        busy.set(false);
    }

    private static void markBusy() {
        busy.set(true);
    }

    public static boolean isBusy() {
        return busy.get();
    }

    /**
     * Counts whole days since getFirstStartTime(), truncating: 47 hours gives 1.
     */
    private static int daysSinceFirstStart() {
        long sinceFirstStart = System.currentTimeMillis() - WaterPreferences.getInstance().getFirstStartTime();
        // One day is 86,400,000 ms, which still fits an int product. A first start time later than
        // now gives a negative count, and that fails both day checks below.
        return (int) (sinceFirstStart / (24 * 60 * 60 * 1000));
    }

    public static void dismissClickToCapacityHint() {
        if (clickToCapacityDismissed) return;
        // Busy is raised only on the first dismiss of this hint. A repeated call returns above and
        // leaves busy and the preference untouched.
        markBusy();
        clickToCapacityDismissed = true;
        WaterPreferences.getInstance().disableHelpClickToCapacity();
    }

    public static void dismissLongClickToCapacityHint() {
        if (longClickToCapacityDismissed) return;
        markBusy();
        longClickToCapacityDismissed = true;
        WaterPreferences.getInstance().disableHelpLongClickToCapacity();
    }

    public static void dismissClickToProgressHint() {
        if (clickToProgressDismissed) return;
        markBusy();
        clickToProgressDismissed = true;
        WaterPreferences.getInstance().disableHelpClickToProgress();
    }

    public static void dismissLongClickToPoringHint() {
        if (longClickToPoringDismissed) return;
        markBusy();
        longClickToPoringDismissed = true;
        WaterPreferences.getInstance().disableHelpLongClickToPoring();
    }

    public static void dismissSwapToDrinksHint() {
        if (swapToDrinksDismissed) return;
        markBusy();
        swapToDrinksDismissed = true;
        WaterPreferences.getInstance().disableHelpSwapToDrinks();
    }

    public static boolean canShowClickToCapacityHint() {
        // Only busy and this hint's own preference matter here, which makes it the first link of
        // the chain.
        if (isBusy()) return false;
        return WaterPreferences.getInstance().isHelpClickToCapacity();
    }

    /**
     * Each later check also requires the preferences of the earlier stages to be cleared. The
     * order is ClickToCapacity, LongClickToCapacity, ClickToProgress, LongClickToPoring,
     * SwapToDrinks.
     */
    public static boolean canShowLongClickToCapacityHint() {
        if (isBusy()) return false;
        if (!WaterPreferences.getInstance().isHelpLongClickToCapacity()) return false;
        return !WaterPreferences.getInstance().isHelpClickToCapacity();
    }

    public static boolean canShowClickToProgressHint(int progress) {
        // Also needs progress of at least 60 and at least one whole day.
        if (isBusy() || progress < 60) return false;
        if (!WaterPreferences.getInstance().isHelpClickToProgress()) return false;
        // Exactly 24 hours after the first start gives 1 and passes; 23 hours gives 0 and fails.
        if (daysSinceFirstStart() < 1) return false;
        if (WaterPreferences.getInstance().isHelpClickToCapacity()) return false;
        return !WaterPreferences.getInstance().isHelpLongClickToCapacity();
    }

    public static boolean canShowLongClickToPoringHint() {
        if (isBusy()) return false;
        if (!WaterPreferences.getInstance().isHelpLongClickToPoring()) return false;
        // Requires at least five whole days.
        if (daysSinceFirstStart() < 5) return false;
        if (WaterPreferences.getInstance().isHelpClickToCapacity()) return false;
        if (WaterPreferences.getInstance().isHelpLongClickToCapacity()) return false;
        return !WaterPreferences.getInstance().isHelpClickToProgress();
    }

    public static boolean canShowSwapToDrinksHint() {
        if (isBusy()) return false;
        // Unlike the two hints before it, this last one has no progress or day condition. It waits
        // only on its own flag and on the four earlier preferences being cleared.
        if (!WaterPreferences.getInstance().isHelpSwapToDrinks()) return false;
        if (WaterPreferences.getInstance().isHelpClickToCapacity()) return false;
        if (WaterPreferences.getInstance().isHelpLongClickToCapacity()) return false;
        if (WaterPreferences.getInstance().isHelpClickToProgress()) return false;
        return !WaterPreferences.getInstance().isHelpLongClickToPoring();
    }
}
