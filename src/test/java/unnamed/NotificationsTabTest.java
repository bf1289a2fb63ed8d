/*
 * Opens the notifications tab of the main screen under the NoonZone rule and checks what its
 * preferences do. It covers alarm scheduling, read back from the shadow AlarmManager, the
 * notification channel's sound, the permission entries and the screens they start, the daily and
 * per-weekday reminder periods, and the FAQ screen. Alarm times are compared with the wall clock
 * within two seconds. The period tests rely on noon coming before the start times they set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.fragment.app.FragmentManager;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.FaqActivity;
import com.velbetra.drinkwater.Activity.MainTabActivity;
import com.velbetra.drinkwater.Receiver.AlarmReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The notifications tab, opened from the bottom navigation. The clock's zone is set so that it is
 * just after noon, inside the default 8:00 - 23:00 period.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTabTest {
    /**
     * Public, as JUnit requires for a rule field; the zone is shifted before setUp and every test
     * body.
     */
    @Rule
    public final NoonZone noon = new NoonZone();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ActivityController<MainTabActivity> controller;
    private MainTabActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Every alarm assertion reads what the code scheduled through this shadow.
        alarms = shadowOf(ctx.getSystemService(AlarmManager.class));
    }

    private RingtoneSettingsFragment openTab() {
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        activity = controller.get();
        // Clicking the nav item adds the fragment, and idle lets that run before
        // getNotificationsFragment reads it.
        activity.findViewById(R.id.nav_notifications).performClick();
        idle();
        return activity.getNotificationsFragment();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertAlarmIn(long wait) {
        // Reads only the earliest scheduled alarm and allows 2000 ms between scheduling and this
        // check.
        long at = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        assertEquals(System.currentTimeMillis() + wait, at, 2000);
    }

    private static long until(int hour, int minute) {
        // Gives today at the given hour and minute, keeping the current seconds. With the clock
        // just after noon, 13:30 and 14:00 both lie ahead, so the result is positive.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        return at.getTimeInMillis() - System.currentTimeMillis();
    }

    private static void setTime(Preference clock, int hour, int minute) {
        clock.performClick();
        // The clicked preference is expected to show a TimePickerDialog as the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void onOffFrequencyAndNotifyIfLateReArmTheAlarm() {
        RingtoneSettingsFragment tab = openTab();
        // The first click turns reminders off and cancels the alarm. The second turns them back on
        // with an alarm one hour out.
        tab.findPreference("notificationsEnabled").performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        tab.findPreference("notificationsEnabled").performClick();
        assertAlarmIn(3600000L);
        // callChangeListener passes "30" straight to the listener, which re-arms the alarm at 30
        // minutes. Turning notify-if-late on keeps that interval.
        tab.findPreference("notificationsFrequency").callChangeListener("30");
        assertAlarmIn(30 * 60000L);
        tab.findPreference("notifyIfBeingLate").performClick();
        assertTrue(WaterPreferences.getInstance().isNotifyIfBeingLate());
        assertAlarmIn(30 * 60000L);
    }

    @Test
    public void soundOpensTheChannelAndThePickedSoundIsUsed() {
        RingtoneSettingsFragment tab = openTab();
        tab.findPreference("notificationsRingtoneNew").performClick();
        // The sound entry is expected to open the system settings for this channel, which already
        // exists and carries the stored ringtone.
        Intent channel = nextStarted();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
        assertEquals("reminder_notification_channel_id2", channel.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        NotificationChannel made = ctx.getSystemService(NotificationManager.class).getNotificationChannel("reminder_notification_channel_id2");
        assertEquals(Uri.parse(WaterPreferences.getInstance().getRingtone()), made.getSound());  // made before the first reminder

        // A sound set on the channel object, as the system settings would set it, is read back
        // into the preferences on resume. The next notification keeps that sound.
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        made.setSound(sound, null);  // picked in the system settings
        controller.pause().resume();
        assertEquals(sound.toString(), WaterPreferences.getInstance().getRingtone());
        AlarmReceiver.showTestNotification(ctx, WaterPreferences.getInstance());
        assertEquals(sound, ctx.getSystemService(NotificationManager.class)
                .getNotificationChannel("reminder_notification_channel_id2").getSound());
    }

    @Test
    public void permissionEntriesOpenTheirScreensAndShowTheirState() {
        // With notifications blocked and the other permissions absent, all three boxes start
        // unchecked.
        shadowOf(ctx.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        RingtoneSettingsFragment tab = openTab();
        CheckBoxPreference battery = tab.findPreference("batterySaver");
        CheckBoxPreference notify = tab.findPreference("checkSettingsNotify");
        CheckBoxPreference autostart = tab.findPreference("autostartPreference");
        assertFalse(battery.isChecked() || notify.isChecked() || autostart.isChecked());

        battery.performClick();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, nextStarted().getAction());
        notify.performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted().getAction());
        // Unlike the other two entries, clicking autostart checks its box and stores the choice
        // straight away.
        autostart.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        assertTrue(autostart.isChecked() && WaterPreferences.getInstance().isAutostartEnabled());

        // The battery and notification boxes follow the system state, which is refreshed on
        // resume.
        shadowOf(ctx.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(ctx.getPackageName(), true);
        shadowOf(ctx.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        controller.pause().resume();
        assertTrue(battery.isChecked() && notify.isChecked());
    }

    @Test
    public void dailyPeriodSameOrPerWeekdayIsWhatTheAlarmUses() {
        RingtoneSettingsFragment tab = openTab();
        FragmentManager fm = activity.getSupportFragmentManager();
        // Opens the daily period fragment. A start of 13:30, with the clock just after noon, puts
        // the next alarm at 13:30 today.
        tab.findPreference("notificationPeriod").performClick();
        idle();
        PreferenceFragmentCompat daily = (PreferenceFragmentCompat) fm.findFragmentByTag(DailyPeriodFragment.class.getName());
        setTime(daily.findPreference("dayStartedTime"), 13, 30);
        assertAlarmIn(until(13, 30));

        // Toggling dailyPeriodSame replaces the daily fragment with the per-weekday one.
        daily.findPreference("dailyPeriodSame").performClick();
        idle();
        PreferenceFragmentCompat week = (PreferenceFragmentCompat) fm.findFragmentByTag(ReminderSettingsFragment.class.getName());
        assertNull(fm.findFragmentByTag(DailyPeriodFragment.class.getName()));
        // Tomorrow's period is toggled as well as today's, yet only today's 14:00 start decides
        // the next alarm.
        Calendar day = Calendar.getInstance();
        // Keys are built from weekday names in lower-case US English, such as monday_period, so
        // they do not depend on the device language.
        SimpleDateFormat weekday = new SimpleDateFormat("EEEE", Locale.US);
        day.add(Calendar.DATE, 1);
        week.findPreference(weekday.format(day.getTime()).toLowerCase(Locale.US) + "_period").performClick();
        String today = weekday.format(new java.util.Date()).toLowerCase(Locale.US);
        week.findPreference(today + "_period").performClick();
        idle();
        setTime(week.findPreference(today + "_start_period"), 14, 0);
        assertAlarmIn(until(14, 0));

        // Toggling back restores the daily fragment, and one back press then leaves neither
        // fragment on the stack.
        week.findPreference("dailyPeriodSame").performClick();
        idle();
        assertTrue(fm.findFragmentByTag(DailyPeriodFragment.class.getName()) != null);
        activity.onBackPressed();
        idle();
        assertTrue(fm.findFragmentByTag(DailyPeriodFragment.class.getName()) == null
                && fm.findFragmentByTag(ReminderSettingsFragment.class.getName()) == null);
    }

    @Test
    public void faqOpensFromTheTabSendsFeedbackAndCloses() {
        // The email button is expected to start a chooser, and cancel finishes the FAQ screen.
        openTab().findPreference("faq").performClick();
        Intent faqIntent = nextStarted();
        assertEquals(FaqActivity.class.getName(), faqIntent.getComponent().getClassName());
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, faqIntent).setup().get();
        faq.findViewById(R.id.email).performClick();
        idle();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        faq.findViewById(R.id.button_cancel).performClick();
        assertTrue(faq.isFinishing());
    }
}
