package unnamed;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.velbetra.drinkwater.Receiver.AlarmReceiver;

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
        SyncClient.dataItems.clear();
        WaterReminder.logDrink(app, 1);
        assertTrue(SyncClient.dataItems.isEmpty());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("syncWearRecent", true).commit();
        WaterReminder.logDrink(app, 1);
        assertTrue(SyncClient.dataItems.containsKey("/progress"));
        // The drink took the reminder off the watch; a new reminder goes there too.
        assertTrue(SyncClient.dataItems.containsKey("/notifications"));
        SyncClient.dataItems.clear();
        AlarmReceiver.showTestNotification(app, prefs);
        assertTrue(SyncClient.dataItems.containsKey("/notifications"));
    }
}
