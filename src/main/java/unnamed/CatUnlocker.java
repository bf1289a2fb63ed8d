/*
 * Opens the system's app-details settings page for this package, starting it from the application
 * context.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.velbetra.drinkwater.Activity.WaterTimeApplication;

/**
 * Lets the user allow the app to start by itself, so reminders survive a reboot or the system
 * stopping the app. Where a device has such a switch it sits with the app's own settings, so
 * those are opened.
 */
public class CatUnlocker {

    public void unlock() {
        String packageName = WaterTimeApplication.getAppContext().getPackageName();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        // Needed because the application context is not an activity; without a new task,
        // startActivity from it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WaterTimeApplication.getAppContext().startActivity(intent);
    }
}
