/*
 * Checks, under Robolectric, that logging a drink sends progress to the watch through SyncClient's
 * data items only once the syncWearRecent preference is true. A drink logged with the flag unset
 * must leave the data items empty. After the flag is set, a second drink must fill the /progress
 * item with the volume unit and two days: the last saved day and the day before, each with its
 * intake and a target of 2000. The test then checks that the /notifications reminder was removed
 * and that a test notification puts it back with the app name and a volume of 200 mL.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Receiver.AlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WearSyncTest {

    @Test
    public void progressAndReminderGoToTheWatchOnlyAfterARecentSync() {
        Application app = RuntimeEnvironment.getApplication();
        WaterPreferences prefs = new WaterPreferences(app);
        prefs.saveDayState();
        // The data items are static and shared across tests, so they are cleared first; otherwise
        // the emptiness check below could see items left by another test.
        SyncClient.dataItems.clear();
        WaterReminder.logDrink(app, 1);
        assertTrue(SyncClient.dataItems.isEmpty());

        // commit() writes the flag synchronously, so the next logDrink already sees it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("syncWearRecent", true).commit();
        WaterReminder.logDrink(app, 1);
        DataMap progress = SyncClient.dataItems.get("/progress").get("progress");
        assertEquals(VolumeUnit.ML.ordinal(), progress.getInt("uvt"));
        ArrayList<DataMap> days = progress.get("list");
        assertEquals(2, days.size());
        Calendar dayBefore = DateTimeUtils.fromDateInt(prefs.getLastDay());
        dayBefore.add(Calendar.DAY_OF_YEAR, -1);
        for (DataMap day : days) {
            // A day must match either the last saved day or the day before it; any other date
            // fails the assertion below.
            boolean last = day.getInt("day") == prefs.getLastDay();
            assertTrue(last || day.getInt("day") == DateTimeUtils.toDateInt(dayBefore));
            // The expected 400 covers both logDrink calls, including the first one, which sent
            // nothing.
            assertEquals(last ? 400 : 0, day.getInt("current"));
            assertEquals(2000, day.getInt("target"));
        }
        // The drink took the reminder off the watch; a new reminder goes there with the default drink.
        assertNull(SyncClient.dataItems.get("/notifications").get("drink_water"));
        AlarmReceiver.showTestNotification(app, prefs);
        DataMap reminder = SyncClient.dataItems.get("/notifications").get("drink_water");
        assertEquals(app.getString(R.string.app_name), reminder.get("title"));
        assertEquals(200, reminder.getInt("volume"));
        assertEquals(VolumeUnit.ML.ordinal(), reminder.getInt("volume_type"));
    }
}
