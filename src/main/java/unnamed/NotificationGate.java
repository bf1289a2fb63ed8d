package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide state. Each notify method acts at most once per process, marks busy and clears its
 * preference. Every can method returns false while busy, which lasts until clearBusy().
 */
public class NotificationGate {
    private static final AtomicBoolean busy = new AtomicBoolean(false);

    private static boolean startAlertSent = false;
    private static boolean midAlertSent = false;
    private static boolean lateAlertSent = false;
    private static boolean longAlertSent = false;
    private static boolean finalAlertSent = false;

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
     * Counts whole days since getHelpFirstStartDate(), truncating: 47 hours gives 1.
     */
    private static int daysSinceLastDrink() {
        long dayInMillis = System.currentTimeMillis() - WaterPreferences.getInstance().getFirstStartTime();
        return (int) (dayInMillis / (24 * 60 * 60 * 1000));
    }

    public static void notifyStart() {
        if (startAlertSent) return;
        markBusy();
        startAlertSent = true;
        WaterPreferences.getInstance().disableHelpClickToCapacity();
    }

    public static void notifyMid() {
        if (midAlertSent) return;
        markBusy();
        midAlertSent = true;
        WaterPreferences.getInstance().disableHelpLongClickToCapacity();
    }

    public static void notifyLate() {
        if (lateAlertSent) return;
        markBusy();
        lateAlertSent = true;
        WaterPreferences.getInstance().disableHelpClickToProgress();
    }

    public static void notifyLong() {
        if (longAlertSent) return;
        markBusy();
        longAlertSent = true;
        WaterPreferences.getInstance().disableHelpLongClickToPoring();
    }

    public static void notifyFinal() {
        if (finalAlertSent) return;
        markBusy();
        finalAlertSent = true;
        WaterPreferences.getInstance().disableHelpSwapToDrinks();
    }

    public static boolean canRemind() {
        if (isBusy()) return false;
        return WaterPreferences.getInstance().isHelpClickToCapacity();
    }

    /**
     * Each later check also requires the preferences of the earlier stages to be cleared. The
     * order is ClickToCapacity, LongClickToCapacity, ClickToProgress, LongClickToPoring,
     * SwapToDrinks.
     */
    public static boolean canRemindLater() {
        if (isBusy()) return false;
        if (!WaterPreferences.getInstance().isHelpLongClickToCapacity()) return false;
        return !WaterPreferences.getInstance().isHelpClickToCapacity();
    }

    public static boolean canRemindIdle(int progress) {
        // Also needs progress of at least 60 and at least one whole day.
        if (isBusy() || progress < 60) return false;
        if (!WaterPreferences.getInstance().isHelpClickToProgress()) return false;
        if (daysSinceLastDrink() < 1) return false;
        if (WaterPreferences.getInstance().isHelpClickToCapacity()) return false;
        return !WaterPreferences.getInstance().isHelpLongClickToCapacity();
    }

    public static boolean canRemindDaily() {
        if (isBusy()) return false;
        if (!WaterPreferences.getInstance().isHelpLongClickToPoring()) return false;
        // Requires at least five whole days.
        if (daysSinceLastDrink() < 5) return false;
        if (WaterPreferences.getInstance().isHelpClickToCapacity()) return false;
        if (WaterPreferences.getInstance().isHelpLongClickToCapacity()) return false;
        return !WaterPreferences.getInstance().isHelpClickToProgress();
    }

    public static boolean canRemindEvening() {
        if (isBusy()) return false;
        if (!WaterPreferences.getInstance().isHelpSwapToDrinks()) return false;
        if (WaterPreferences.getInstance().isHelpClickToCapacity()) return false;
        if (WaterPreferences.getInstance().isHelpLongClickToCapacity()) return false;
        if (WaterPreferences.getInstance().isHelpClickToProgress()) return false;
        return !WaterPreferences.getInstance().isHelpLongClickToPoring();
    }
}
