/*
 * Draws a circular home-screen widget that shows either a paywall image or today's intake progress
 * with one drink button, chosen on each refresh from purchase state. onReceive reloads preferences
 * and purchases first, then routes this provider's own drink and buy broadcasts and the platform
 * enable and update broadcasts. refreshAll finds every placed instance and hands each a freshly
 * built RemoteViews to WaterReminder.updateWidget. A drink tap calls WaterReminder.logDrink, or
 * opens the main tab when preferences are locked. updateProgress is a lighter path that only
 * pushes a new bar value to the given ids.
 */
package com.velbetra.drinkwater.Receiver.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.velbetra.aquareminder.R;

import unnamed.DrinkDatabaseHolder;
import unnamed.WaterPreferences;
import unnamed.IntakeLog;
import unnamed.DrinkItem;
import unnamed.Purchases;
import unnamed.WaterReminder;

public class CircleWidget extends AppWidgetProvider {

    private static final String TAG = "CircleWidget";
    /**
     * Custom actions carried by this widget's own click PendingIntents back to this class;
     * onReceive matches them with equals, so each string must stay distinct from the other action
     * constants.
     */
    private static final String ACTION_RECEIVER_DRINK = "com.velbetra.aquareminderCircleWidget.ActionReceiverDrink";
    private static final String ACTION_RECEIVER_BUY = "com.velbetra.aquareminderCircleWidget.WidgetBuy";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    private static void updateWidgets(Context context, AppWidgetManager appWidgetManager,
                                      int[] appWidgetIds) {
        Log.d(TAG, "onUpdate" + appWidgetIds.toString());
        // Each id gets its own RemoteViews built by updateWidget; an empty array does nothing.
        for (int id : appWidgetIds) {
            updateWidget(context, appWidgetManager, id);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Purchases are loaded before refreshing because updateWidget picks the layout from
        // Purchases.isFullOrAdsDisabled().
        Purchases.loadPurchases(context);
        refreshAll(context);
    }

    private static void updateWidget(Context context, AppWidgetManager appWidgetManager, int id) {
        Log.d(TAG, "ID:" + id);
        RemoteViews views;
        // When the purchase check is false, the paywall layout replaces the whole widget and no
        // progress data is read.
        if (!Purchases.isFullOrAdsDisabled()) {
            views = buildPaywallViews(context);
        } else {
            views = buildWidgetViews(context, id);
        }
        WaterReminder.updateWidget(appWidgetManager, views, id);
    }

    private static RemoteViews buildPaywallViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout
                .block_circle);
        views.setImageViewResource(R.id.widget_block_im, R.drawable.circle_paywall);
        Intent buy = new Intent(context, CircleWidget.class);
        buy.setAction(ACTION_RECEIVER_BUY);
        // Request code 0 and no extras mean all paywall instances share one PendingIntent, and the
        // buy handler reads no widget id.
        PendingIntent buyIntent = PendingIntent.getBroadcast(context, 0, buy, 0);
        views.setOnClickPendingIntent(R.id.widget_block_im, buyIntent);
        return views;
    }

    private static RemoteViews buildWidgetViews(Context context, int id){
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.circle_widget);
        IntakeLog dailyLog = WaterReminder.loadTodayProgress(context);
        int dailyGoal = WaterPreferences.getInstance().getDailyGoal();
        // The bar's maximum is fixed at 100, so the value from getPercent is drawn as a percentage
        // of the daily goal.
        int progress = dailyLog.getPercent(dailyGoal);
        // Drink 1's capacity becomes the button label; the click handler passes the same literal 1
        // to WaterReminder.logDrink.
        DrinkItem drink = DrinkDatabaseHolder.getInstance().getDrink(1);
        views.setImageViewResource(R.id.widget_circle_drink, R.drawable.circle_icon_glass);
        views.setTextViewText(R.id.circle_tv_drink, String.valueOf(drink.getCapacity()));
        views.setProgressBar(R.id.widget_circle_pb, 100, progress, false);

        Intent drinkIntent = new Intent(context, CircleWidget.class);
        drinkIntent.setAction(ACTION_RECEIVER_DRINK);
        drinkIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // The request code is the widget id because PendingIntent matching ignores extras. With
        // flags 0, a shared code would reuse the first PendingIntent and its stored widget id for
        // every instance.
        PendingIntent drinkButton = PendingIntent.getBroadcast(context, id,
                drinkIntent, 0);
        views.setOnClickPendingIntent(R.id.rl_circle_button, drinkButton);
        return views;
    }

    /**
     * Only the bar is changed here, merged into each widget's layout (or ignored by the paywall),
     * and the same object goes to every id.
     */
    public static void updateProgress(int progress, int[] widgetIds, RemoteViews views,
                                      AppWidgetManager widgetManager) {
        // The bar action is added to the caller's views. partiallyUpdateAppWidget merges only the
        // actions that were set, so the rest of each widget's layout is kept.
        views.setProgressBar(R.id.widget_circle_pb, 100, progress, false);
        for (int id : widgetIds) {
            widgetManager.partiallyUpdateAppWidget(id, views);
        }
    }

    public static void refreshAll(Context context) {
        AppWidgetManager widgetManager = AppWidgetManager
                .getInstance(context.getApplicationContext());
        ComponentName provider =
                new ComponentName(context.getApplicationContext(), CircleWidget.class);
        int[] widgetIds = widgetManager.getAppWidgetIds(provider);
        // getAppWidgetIds gives an empty array when no circle widget is placed, and the guard then
        // skips the update.
        if (widgetIds != null && widgetIds.length > 0) {
            updateWidgets(context, widgetManager, widgetIds);
        }
    }

    private void handleDrinkClick(Intent intent, Context context) {

        Bundle extras = intent.getExtras();
        // Starts invalid so that a broadcast without the id extra does nothing.
        int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            // When preferences are locked, the tap opens the main tab instead of logging a drink.
            if (!WaterPreferences.getInstance().isLocked()) {
                WaterReminder.logDrink(context, 1);
            } else {
                WaterReminder.openMainTab(context);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive: " + action);
        // This runs before any branch because the handlers read WaterPreferences.getInstance() and
        // purchase state.
        new WaterPreferences(context);
        Purchases.loadPurchases(context);
        // super.onReceive is not called, so only these branches handle broadcasts. An update
        // broadcast refreshes every placed instance through refreshAll rather than the ids in its
        // extras, and other actions such as deletion are ignored.
        if (ACTION_RECEIVER_DRINK.equals(action)) {
            handleDrinkClick(intent, context);
        } else if (ACTION_RECEIVER_BUY.equals(action)) {
            WaterReminder.openBuyWidget(context);
        } else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
            onEnabled(context);
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            refreshAll(context);
        }
    }

}
