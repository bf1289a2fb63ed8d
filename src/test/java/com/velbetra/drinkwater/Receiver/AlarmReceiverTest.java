/*
 * Runs the reminder alarm under Robolectric's alarm and notification shadows: resetAlarm arms it,
 * fire() triggers the armed alarm, and the checks read what AlarmReceiver posted and armed next.
 * Preferences change between firings to walk each reason the receiver stays silent. A posted
 * reminder's first action logs a drink, clears the reminder and re-arms. A boot broadcast re-arms
 * an alarm that was lost.
 */
package com.velbetra.drinkwater.Receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.NoonZone;
import unnamed.WaterPreferences;
import unnamed.WaterReminder;

/**
 * The reminder alarm as the system drives it: armed, fired, and the reminder's drink button.
 * The clock's zone is set so that it is just after noon, inside the default 8:00 - 23:00 period.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    @Rule
    public final NoonZone noon = new NoonZone();
    private Context ctx;
    private WaterPreferences prefs;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = new WaterPreferences(ctx);
        alarms = shadowOf(ctx.getSystemService(AlarmManager.class));
        notifications = ctx.getSystemService(NotificationManager.class);
    }

    /** Fires the armed alarm; tells whether a reminder was posted, and checks the next one is armed. */
    private boolean fire() {
        // Clearing first makes the count afterwards cover only this firing.
        notifications.cancelAll();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // Every firing arms the next alarm in the future, whether or not a reminder was posted.
        assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
        return shadowOf(notifications).size() == 1;
    }

    @Test
    public void firedAlarmPostsReminderOnlyWhenTheRulesSaySo() {
        AlarmReceiver.resetAlarm(ctx, prefs);
        assertTrue(fire());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // The reminder uses this channel, and the channel's sound is the chosen ringtone.
        assertEquals("reminder_notification_channel_id2", posted.getChannelId());
        assertEquals(Uri.parse(prefs.getRingtone()), notifications.getNotificationChannel(posted.getChannelId()).getSound());

        WaterReminder.logDrink(ctx, 1); // 200 ml of a 300 ml goal at about a third of the period
        prefs.savePreference("dailyGoalSettings", "300");
        // 200 of 300 ml is about two thirds of the goal at a third of the period, so the late rule
        // does not fire.
        prefs.setNotifyIfBeingLate(true);
        assertTrue("on track", !fire());
        prefs.setNotifyIfBeingLate(false);
        // 200 of 200 ml reaches the goal.
        prefs.savePreference("dailyGoalSettings", "200");
        assertTrue("goal reached", !fire());

        prefs.savePreference("dailyGoalSettings", "2000");
        // A period starting at 14:00 has not begun at noon.
        prefs.savePreference("dayStartedTime", "14:00");
        assertTrue("outside the period", !fire());
    }

    @Test
    public void drinkFromReminderCancelsItAndRearmsFromNow_bootRearms() throws Exception {
        AlarmReceiver.resetAlarm(ctx, prefs);
        assertTrue(fire());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // Read before sending, so the next alarm's wait is measured from the tap.
        long now = System.currentTimeMillis();
        // The first action is the drink button.
        posted.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, shadowOf(notifications).size());
        assertEquals(200, WaterReminder.loadTodayProgress(ctx).getConsumed());
        // The next alarm comes one interval, 3600000 ms, after the drink, with ten seconds of
        // slack.
        long wait = alarms.peekNextScheduledAlarm().getTriggerAtMs() - now;
        assertTrue(wait >= 3600000L && wait < 3610000L);

        ctx.getSystemService(AlarmManager.class).cancel(alarms.peekNextScheduledAlarm().operation); // lost on reboot
        // The boot broadcast must arm exactly one alarm again.
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
