/*
 * Tests the reminder rules in WaterPreferences directly: how long to wait before the next reminder
 * inside and outside the day's period, how per-weekday keys are read, and when being late matters.
 * Each check saves preferences first and then calls refreshPeriod, so the period is worked out
 * again before it is read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The reminder rules, with the clock's zone set so that it is just after noon (inside the default
 * 8:00 - 23:00 period, a 60 minute interval).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {
    @Rule
    public final NoonZone noon = new NoonZone();
    private WaterPreferences prefs;

    @Before
    public void setUp() {
        prefs = new WaterPreferences(RuntimeEnvironment.getApplication());
    }

    /** Milliseconds from now to hour:minute (seconds kept, as the rules keep them), days ahead. */
    private static long until(int days, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, days);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds come from now, so the result is a whole number of minutes away.
        return at.getTimeInMillis() - System.currentTimeMillis();
    }

    private void assertWait(long expected) {
        prefs.refreshPeriod();
        // One second of slack allows for time passing during the test.
        assertEquals(expected, prefs.getDefaultWaitTime(), 1000);
    }

    private static String day(int days) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, days);
        // Lower-case US weekday names build the keys this file saves for today and tomorrow.
        return new SimpleDateFormat("EEEE", Locale.US).format(at.getTime()).toLowerCase(Locale.US);
    }

    @Test
    public void waitIsTheIntervalInsideThePeriodAndRunsToTheNextStartOutsideIt() {
        assertWait(3600000L);
        // The last reminder was 45 minutes ago, so 15 of the 60 minutes remain.
        prefs.setLastNotificationTime(System.currentTimeMillis() - 45 * 60000L);
        assertEquals(15 * 60000L, prefs.getWaitTime(-1), 1000);

        // A 14:00 start has not come yet, so the wait runs to today's 14:00; a 6:00 to 11:30
        // period has already ended, so it runs to tomorrow's 6:00.
        prefs.savePreference("dayStartedTime", "14:00");
        assertWait(until(0, 14, 0));
        prefs.savePreference("dayStartedTime", "6:00");
        prefs.savePreference("dayFinishedTime", "11:30");
        assertWait(until(1, 6, 0));
        // Over midnight: 20:00 until 14:00 the next day holds noon.
        prefs.savePreference("dayStartedTime", "20:00");
        prefs.savePreference("dayFinishedTime", "14:00");
        assertWait(3600000L);
    }

    @Test
    public void perWeekdayPeriodsReadEachDaysKeys_resetDefaultsWritesThem() {
        // With setDailyPeriodSame(true), the rules read today's and tomorrow's weekday keys;
        // today's 6:00 to 11:30 has ended, so the wait runs to tomorrow's 7:15.
        prefs.setDailyPeriodSame(true);
        prefs.savePreference(day(0) + "_start_period", "6:00");
        prefs.savePreference(day(0) + "_finish_period", "11:30");
        prefs.savePreference(day(1) + "_start_period", "7:15");
        assertWait(until(1, 7, 15));
        // Over midnight the period ends at the next day's finish, not at its start.
        prefs.savePreference(day(0) + "_start_period", "20:00");
        prefs.savePreference(day(1) + "_finish_period", "11:30");
        prefs.refreshPeriod();
        // getEndTime is absolute, so now is added back, with one minute of slack.
        assertEquals(System.currentTimeMillis() + until(1, 11, 30), prefs.getEndTime(), 60000);

        // resetDefaults writes default periods to the weekday keys, so noon falls inside a period
        // again.
        prefs.resetDefaults();
        assertWait(3600000L);
    }

    @Test
    public void notifyIfLateRemindsOnlyWhenBehindThePeriodsShare() {
        // A third of the period has passed at about noon; the goal is 2000 ml.
        prefs.setNotifyIfBeingLate(true);
        // At a third of the period, 400 of 2000 ml is 20 percent and behind, so it reminds; 800 is
        // 40 percent and ahead, so it does not, unless the late rule is off.
        assertTrue(prefs.shouldNotifyNow(new IntakeLog(400, 2000, 0, 0), 0));
        assertFalse(prefs.shouldNotifyNow(new IntakeLog(800, 2000, 0, 0), 0));
        prefs.setNotifyIfBeingLate(false);
        assertTrue(prefs.shouldNotifyNow(new IntakeLog(800, 2000, 0, 0), 0));
    }
}
