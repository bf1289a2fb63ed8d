/*
 * Coordinates what happens when a drink is logged or the last one is removed. Each change stores a
 * snapshot of the day's current progress in WaterPreferences, edits WaterDatabase for the
 * preference's last day, cancels the pending notification, resets the alarm, broadcasts a UI
 * refresh and queues a LevelAnimator on the application executor. The snapshot must be taken
 * before the database edit, so the animator receives the earlier level, total and goal next to the
 * updated ones. Also holds helpers that open MainTabActivity and refresh both widget types.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.velbetra.drinkwater.Activity.MainTabActivity;
import com.velbetra.drinkwater.Activity.WaterTimeApplication;
import com.velbetra.drinkwater.Receiver.AlarmReceiver;
import com.velbetra.drinkwater.Receiver.Widget.CircleWidget;
import com.velbetra.drinkwater.Receiver.Widget.HorizontalWidget;


public final class WaterReminder {

    public static void logDrink(Context context, int drinkId) {
        // Must run before addEntry, because it stores the pre-drink values that runSyncTask reads
        // back as the previous ones.
        saveDailyProgress(context);
        DrinkItem item = DrinkDatabaseHolder.getInstance().getDrink(drinkId);
        int day = WaterPreferences.getInstance().getLastDay();
        int goal = WaterPreferences.getInstance().getDailyGoal();
        WaterDatabase database = new WaterDatabase(context);
        database.openWritableDatabase();
        // The entry stores the drink's raw and scaled capacity together with the goal in force at
        // logging time.
        database.addEntry(drinkId, day, item.getCapacity(), item.getScaledCapacity(), goal);
        database.closeDatabase();
        // Wear progress sync happens only when a drink is added; removeLastDrink does not call it.
        ProgressSync.syncProgress();
        AlarmReceiver.cancelNotification(context);
        AlarmReceiver.resetAlarm(context, WaterPreferences.getInstance());
        Intent updateUIIntent = new Intent("com.velbetra.aquareminderMain.NOTIFICATION");
        context.sendBroadcast(updateUIIntent);
        runSyncTask(context);
    }

    public static void saveDailyProgress(Context context) {
        final IntakeLog todayRecord = loadTodayProgress(context);
        int goalInMl = WaterPreferences.getInstance().getDailyGoal();
        int totalInMl = todayRecord.getConsumed();
        // The percent is computed against the goal now in preferences, so the snapshot pairs the
        // stored total with the current goal.
        int relativeValue = todayRecord.getPercent(goalInMl);
        WaterPreferences.getInstance().setPreviousDailyGoal(goalInMl);
        WaterPreferences.getInstance().setPreviousLevel(totalInMl);
        WaterPreferences.getInstance().setPreviousRelativeLevel(relativeValue);
    }

    public static IntakeLog loadTodayProgress(Context context) {
        WaterDatabase database = new WaterDatabase(context);
        database.openReadableDatabase();
        // Reads the record for WaterPreferences' last day, not for the calendar date.
        final IntakeLog result = database.getRecordForDay(WaterPreferences.getInstance().getLastDay());
        database.closeDatabase();
        return result;
    }

    public static void removeLastDrink(Context context) {
        saveDailyProgress(context);
        WaterDatabase database = new WaterDatabase(context);
        database.openWritableDatabase();
        database.deleteLastEntryForDay(WaterPreferences.getInstance().getLastDay());
        database.closeDatabase();
        AlarmReceiver.cancelNotification(context);
        AlarmReceiver.resetAlarm(context, WaterPreferences.getInstance());
        Intent updateUIIntent = new Intent("com.velbetra.aquareminderMain.NOTIFICATION");
        context.sendBroadcast(updateUIIntent);
        runSyncTask(context);
    }

    public static void openMainTab(Context context) {
        Intent intent = new Intent(context, MainTabActivity.class);
        // NEW_TASK together with CLEAR_TASK starts MainTabActivity in a fresh task, which is
        // required when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openBuyWidget(Context context) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same launch as openMainTab, with an added action that MainTabActivity can check for.
        intent.setAction("com.velbetra.aquareminderWidget.BuyWidgetAction");
        context.startActivity(intent);
    }

    public static void refreshWidgets(Context context) {
        CircleWidget.refreshAll(context);
        HorizontalWidget.refreshAll(context);
    }

    public static void runSyncTask(Context context) {
        // Recomputes the current values the same way saveDailyProgress does; pairing them with the
        // saved previous values gives LevelAnimator both sides of the change.
        final IntakeLog todayRecord = loadTodayProgress(context);
        int goalInMl = WaterPreferences.getInstance().getDailyGoal();
        int totalInMl = todayRecord.getConsumed();
        int relativeValue = todayRecord.getPercent(goalInMl);

        // Arguments come in previous/current pairs, in this order: relative level, total, goal. A
        // WidgetUpdater and an EmptyProgressCallback are passed as the two callbacks.
        LevelAnimator task = new LevelAnimator(
                WaterPreferences.getInstance().getPreviousRelativeLevel(),
                relativeValue,
                WaterPreferences.getInstance().getPreviousLevel(),
                totalInMl,
                WaterPreferences.getInstance().getPreviousDailyGoal(),
                goalInMl,
                new WidgetUpdater(context),
                new EmptyProgressCallback());

        // Handed to the application executor instead of running inline.
        WaterTimeApplication.getExecutor().execute(task);
    }

    public static void updateWidget(AppWidgetManager appWidgetManager, RemoteViews updateViews, int appWidgetId) {
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
    }
}
