/*
 * Plans and fires the water reminder through AlarmManager. resetAlarm and rescheduleAlarm work out
 * a time and call setAlarm, which always uses the same PendingIntent, so only one alarm exists at
 * a time. onReceive handles both the fired alarm and the notification's drink button; for an alarm
 * it posts through showNotification and then plans again. The settings hold the shared state:
 * resetAlarm stores the planned time, or -1 when reminders are off, and rescheduleAlarm checks the
 * settings before it decides whether to plan.
 */
package com.velbetra.drinkwater.Receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.LaunchActivity;

import unnamed.DrinkDatabaseHolder;
import unnamed.AlarmSettings;
import unnamed.ProgressSync;
import unnamed.WaterPreferences;
import unnamed.WaterReminder;

/**
 * The reminder alarm. One alarm is planned at a time; when it fires the reminder is posted if the
 * settings' rules say so, and the next one is planned. A reboot only plans again. The reminder's
 * button logs a drink the way the widgets do.
 */
public class AlarmReceiver extends BroadcastReceiver {
    // RingtoneSettingsFragment opens and reads this channel, so the id must stay the same.
    private static final String CHANNEL_ID = "reminder_notification_channel_id2";
    /**
     * onReceive tells these two actions apart; any other action, such as a boot, only plans the
     * next alarm.
     */
    private static final String ACTION_ALARM = "com.velbetra.aquareminderAlarm.REMINDER";
    private static final String ACTION_DRINK = "com.velbetra.aquareminderAlarm.DRINK";
    /**
     * A single id, so a new reminder replaces one still shown and cancelNotification can remove
     * it.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Plans the next reminder a whole wait from now, after a drink or a settings change. The
     * planned time is stored, which isNotificationScheduled and the loss prompt read.
     */
    public static void resetAlarm(Context context, AlarmSettings settings) {
        // Refreshed before isNotificationsEnabled and getDefaultWaitTime are read below.
        settings.refreshPeriod();
        if (!settings.isNotificationsEnabled()) {
            // Cancelling needs an equal PendingIntent, so this uses the same receiver, action and
            // request code that setAlarm uses.
            getAlarmManager(context).cancel(getAlarmIntent(context));
            settings.setLastNotificationTime(-1);
            return;
        }
        // The wait is in milliseconds: with a wait of 3600000, a call at 10:00 plans the reminder
        // for 11:00.
        long time = System.currentTimeMillis() + settings.getDefaultWaitTime();
        settings.setLastNotificationTime(time);
        setAlarm(context, time);
    }

    /**
     * A reminder still planned is kept. Otherwise the alarm is set for the rest of the interval
     * since the last one, and the stored time is left for the loss prompt to see.
     */
    public static void rescheduleAlarm(Context context, AlarmSettings settings) {
        if (!settings.isNotificationsEnabled() || settings.isNotificationScheduled()) {
            return;
        }
        // None planned yet (the first start): a whole wait from now, not an overdue reminder.
        if (WaterPreferences.getInstance().getNextNotificationTime() < 0) {
            resetAlarm(context, settings);
            return;
        }
        settings.refreshPeriod();
        // Added to now, so getWaitTime(-1) is read as the milliseconds still left before the next
        // reminder is due.
        setAlarm(context, System.currentTimeMillis() + settings.getWaitTime(-1));
    }

    public static void cancelNotification(Context context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
        // Also clears what showNotification sent through ProgressSync.
        ProgressSync.clearNotification();
    }

    /**
     * Posts the reminder at once, so the chosen sound can be heard.
     */
    public static void showTestNotification(Context context, AlarmSettings settings) {
        showNotification(context, settings);
    }

    private static AlarmManager getAlarmManager(Context context) {
        // Callers pass screens' and the application's contexts; the application's serves them all.
        return (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent getAlarmIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(ACTION_ALARM);
        // Built the same way each time, so AlarmManager treats every alarm set or cancelled here
        // as the same one.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private static void setAlarm(Context context, long time) {
        // The same PendingIntent replaces any alarm set before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M on, the alarm may fire while the device is idle in Doze; earlier versions use
            // a plain set.
            getAlarmManager(context).setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, getAlarmIntent(context));
        } else {
            getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, time, getAlarmIntent(context));
        }
    }

    /**
     * An empty ringtone means silent. From O on the channel's own sound plays; it is set from the
     * ringtone only when the channel is first made (here, or when the sound row opens it).
     */
    public static Uri createChannel(Context context, AlarmSettings settings) {
        String ringtone = settings.getRingtone();
        Uri sound = TextUtils.isEmpty(ringtone) ? null : Uri.parse(ringtone);
        NotificationManagerCompat.from(context).createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.notification_channel_name))
                .setSound(sound, null)
                .setVibrationEnabled(settings.isVibrateEnabled())
                .build());
        // Returned so showNotification can also put the sound on the builder, which is what plays
        // before O.
        return sound;
    }

    private static void showNotification(Context context, AlarmSettings settings) {
        Uri sound = createChannel(context, settings);
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);

        String title = context.getString(R.string.app_name);
        String text = context.getString(R.string.notification_reminder_text);
        // Tapping the body opens LaunchActivity; the action button sends ACTION_DRINK back to this
        // receiver.
        Intent open = new Intent(context, LaunchActivity.class);
        Intent drink = new Intent(context, AlarmReceiver.class).setAction(ACTION_DRINK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, 0))
                .addAction(0, context.getString(R.string.notification_drink), PendingIntent.getBroadcast(context, 0, drink, 0))
                .setAutoCancel(true)
                .setSound(sound);
        if (settings.isVibrateEnabled()) {
            // For versions before O; from O on, the channel's vibration setting decides.
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
        // Drink 1's capacity is sent, the same drink that the button logs in onReceive.
        ProgressSync.sendNotification(title, text, DrinkDatabaseHolder.getInstance().getDrink(1).getCapacity());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Built afresh, which also re-reads today's period.
        WaterPreferences settings = new WaterPreferences(context);
        String action = intent.getAction();
        if (ACTION_DRINK.equals(action)) {
            // Same as the widgets: while a new day is pending the app opens instead.
            if (settings.isLocked()) {
                WaterReminder.openMainTab(context);
            } else {
                WaterReminder.logDrink(context, 1);
            }
            return;
        }
        // The alarm fires at the planned time, so no wait is left. A boot only plans again.
        if (ACTION_ALARM.equals(action) && settings.isNotificationsEnabled()
                && settings.shouldNotifyNow(WaterReminder.loadTodayProgress(context), 0)) {
            showNotification(context, settings);
            settings.clearUserNotification();
        }
        // Reached for every action except the drink button, whether or not a reminder was shown,
        // so the alarms keep coming while reminders are on.
        resetAlarm(context, settings);
    }
}
