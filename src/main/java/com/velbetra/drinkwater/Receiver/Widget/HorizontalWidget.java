/*
 * Draws a wide home-screen widget that shows either a paywall image or today's intake as a
 * "consumed/goal" label and a percent bar, with drink, undo and open-app tap targets. onReceive
 * reloads preferences and purchases, then sends drink, back and buy broadcasts to their handlers
 * and routes platform enable and update broadcasts to a full refresh. refreshAll rebuilds the
 * views for every placed instance. The drink and back handlers change the intake log through
 * WaterReminder, or open the main tab when preferences are locked. updateTextAndProgress is a
 * lighter path that pushes only a new label and bar to the given ids.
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
import com.velbetra.drinkwater.Activity.MainTabActivity;

import unnamed.DrinkDatabaseHolder;
import unnamed.WaterPreferences;
import unnamed.IntakeLog;
import unnamed.DrinkItem;
import unnamed.Purchases;
import unnamed.WaterReminder;

public class HorizontalWidget extends AppWidgetProvider {

    private static final String TAG = "HorizontalWidget";
    /**
     * Prefixed differently from the circle widget's actions, and onReceive matches them with
     * equals, so the two providers never handle each other's taps.
     */
    private static final String ACTION_RECEIVER_DRINK = "com.velbetra.aquareminderHorizontalWidget.ActionReceiverDrink";
    private static final String ACTION_RECEIVER_BUY = "com.velbetra.aquareminderHorizontalWidget.WidgetBuy";
    private static final String ACTION_RECEIVER_BACK = "com.velbetra.aquareminderHorizontalWidget.ActionReceiverBack";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    private static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "onUpdate" + appWidgetIds.toString());
        // Each id gets its own RemoteViews, because the drink and back PendingIntents carry that
        // id; an empty array does nothing.
        for (int id : appWidgetIds) {
            updateWidget(context, appWidgetManager, id);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Purchase state is loaded before refreshing because updateWidget chooses between paywall
        // and progress from it.
        Purchases.loadPurchases(context);
        refreshAll(context);
    }

    private static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views;
        // While the purchase check is false, only the paywall image and its buy action are shown,
        // and no intake data is loaded.
        if (!Purchases.isFullOrAdsDisabled()) {
            views = buildPaywallViews(context);
        } else {
            views = buildWidgetViews(context, appWidgetId);
        }
        WaterReminder.updateWidget(appWidgetManager, views, appWidgetId);
    }

    /**
     * The label and bar are merged into each widget's layout (the paywall ignores them). progress
     * is the raw amount for the label and totalProgress the percent for the bar. The same object
     * goes to every id.
     */
    public static void updateTextAndProgress(int progress, int dailyGoal, int totalProgress, int[] widgetIds, RemoteViews views, AppWidgetManager widgetManager) {
        // The label is the raw amount over the goal, for example 1500 and 2000 give "1500/2000".
        // The bar takes totalProgress against a fixed maximum of 100.
        views.setTextViewText(R.id.widget_tv, progress + "/" + dailyGoal);
        views.setProgressBar(R.id.widget_pb, 100, totalProgress, false);
        for (int id : widgetIds) {
            // Only the label and bar actions are merged, so each widget's click targets and icons
            // are kept.
            widgetManager.partiallyUpdateAppWidget(id, views);
        }
    }

    private static RemoteViews buildWidgetViews(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.horizontal_widget);
        IntakeLog dailyLog = WaterReminder.loadTodayProgress(context);
        int dailyGoal = WaterPreferences.getInstance().getDailyGoal();
        // The raw amount feeds the label, while getPercent feeds the bar; the goal is read again
        // for the percent but is the same preference value.
        int progress = dailyLog.getConsumed();
        int totalProgress = dailyLog.getPercent(WaterPreferences.getInstance().getDailyGoal());

        views.setImageViewResource(R.id.widget_back, R.drawable.undo_active_icon);
        DrinkItem drink = DrinkDatabaseHolder.getInstance().getDrink(1);
        views.setImageViewResource(R.id.widget_drink, R.drawable.glass_icon);
        // Drink 1's capacity labels the drink button; handleDrinkClick logs with the same literal
        // 1.
        views.setTextViewText(R.id.widget_tv_drink, String.valueOf(drink.getCapacity()));
        views.setTextViewText(R.id.widget_tv, progress + "/" + dailyGoal);
        views.setProgressBar(R.id.widget_pb, 100, totalProgress, false);

        Intent backIntent = new Intent(context, HorizontalWidget.class);
        Intent drinkIntent = new Intent(context, HorizontalWidget.class);
        Intent intent = new Intent(context, MainTabActivity.class);
        drinkIntent.setAction(ACTION_RECEIVER_DRINK);
        drinkIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        backIntent.setAction(ACTION_RECEIVER_BACK);
        backIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The back and drink PendingIntents share the widget id as request code but differ in
        // action. Intent matching compares actions, so they stay distinct, and per-id codes keep
        // each instance's id extra apart.
        PendingIntent backButton = PendingIntent.getBroadcast(context, appWidgetId,
                backIntent, 0);
        PendingIntent drinkButton = PendingIntent.getBroadcast(context, appWidgetId,
                drinkIntent, 0);
        // Opens MainTabActivity directly rather than by broadcast. Code 0 and no extras mean every
        // instance shares this PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // Right area logs a drink, the progress bar opens the app and the left area undoes the
        // last drink.
        views.setOnClickPendingIntent(R.id.widget_right_buttons, drinkButton);
        views.setOnClickPendingIntent(R.id.widget_pb, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_left_buttons, backButton);
        return views;
    }

    private static RemoteViews buildPaywallViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.block_horizontal);
        views.setImageViewResource(R.id.widget_block_im_hor, R.drawable.long_widget_paywall);
        Intent buy = new Intent(context, HorizontalWidget.class);
        buy.setAction(ACTION_RECEIVER_BUY);
        // Shared request code 0 is enough here because the buy handler ignores the widget id.
        PendingIntent buyIntent = PendingIntent.getBroadcast(context, 0, buy, 0);
        views.setOnClickPendingIntent(R.id.widget_block_im_hor, buyIntent);
        return views;
    }

    public static void refreshAll(Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        ComponentName provider = new ComponentName(context.getApplicationContext(), HorizontalWidget.class);
        int[] widgetIds = widgetManager.getAppWidgetIds(provider);
        // No placed instances yields an empty array, which the guard skips.
        if (widgetIds != null && widgetIds.length > 0) {
            updateWidgets(context, widgetManager, widgetIds);
        }
    }

    private void handleDrinkClick(Intent intent, Context context) {
        Bundle extras = intent.getExtras();
        // Defaults to invalid so that a drink broadcast without the id extra is ignored.
        int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            // A locked preference state sends the user to the main tab instead of logging.
            if (!WaterPreferences.getInstance().isLocked()) {
                WaterReminder.logDrink(context, 1);
            } else {
                WaterReminder.openMainTab(context);
            }
        }
    }

    private void handleBackClick(Intent intent, Context context) {
        Bundle extras = intent.getExtras();
        int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Like the drink handler, it needs a valid id extra, and a locked state opens the main tab
        // instead of removing the last drink.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            if (!WaterPreferences.getInstance().isLocked()) {
                WaterReminder.removeLastDrink(context);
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
        // super.onReceive is never called, so onUpdate only runs if the platform calls it
        // directly. Update broadcasts refresh all placed instances, and deletion and other actions
        // fall through untouched.
        if (ACTION_RECEIVER_DRINK.equals(action)) {
            handleDrinkClick(intent, context);
        } else if (ACTION_RECEIVER_BACK.equals(action)) {
            handleBackClick(intent, context);
        } else if (ACTION_RECEIVER_BUY.equals(action)) {
            WaterReminder.openBuyWidget(context);
        } else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
            onEnabled(context);
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            refreshAll(context);
        }
    }
}
