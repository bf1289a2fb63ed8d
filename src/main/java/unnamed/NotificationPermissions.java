/*
 * Static helpers that check and open the system settings that reminders depend on. The two checks
 * read PowerManager and NotificationManagerCompat through the application context. The three
 * openers build an intent that suits the running Android version and all go through start().
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.velbetra.drinkwater.Activity.WaterTimeApplication;

/**
 * What keeps reminders coming: the battery saver exemption and the app's notification setting.
 * The screens are started from the application context, so each gets a new task.
 */
public class NotificationPermissions {

    /**
     * Before M there is no battery saver to be exempt from.
     */
    public static boolean isBatterySaverIgnored() {
        // Returning true below API 23 means such devices always count as exempt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        Context context = WaterTimeApplication.getAppContext();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The check is made for this app's own package name.
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean isNotificationsEnabled() {
        return NotificationManagerCompat.from(WaterTimeApplication.getAppContext()).areNotificationsEnabled();
    }

    /**
     * The exemption cannot be taken back directly, so the system list of exemptions is opened.
     */
    public static void revokeIgnoreBatterySaver() {
        // Below API 23 this returns without opening any screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        start(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }

    public static void requestIgnoreBatterySaver() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The package: URI names this app, so the system asks about it directly rather than
        // showing a list.
        intent.setData(Uri.parse("package:" + WaterTimeApplication.getAppContext().getPackageName()));
        start(intent);
    }

    /**
     * Before O the app's details screen holds its notification switch.
     */
    public static void openNotificationSettings() {
        String packageName = WaterTimeApplication.getAppContext().getPackageName();
        Intent intent;
        // API 26 and later have a per-app notification screen that takes the package as an extra;
        // older versions take it as a package: URI instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        }
        start(intent);
    }

    private static void start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WaterTimeApplication.getAppContext().startActivity(intent);
    }
}
