/*
 * Sends app-wide broadcasts through the application context, so callers need no Context; the
 * capacity-dialog broadcast also carries the drink type id and a flag, the others only an action.
 */
package unnamed;

import android.content.Intent;

import com.velbetra.drinkwater.Activity.WaterTimeApplication;

public class AppBroadcasts {
    public static void sendWaterLimit() {
        WaterTimeApplication.getAppContext().sendBroadcast(new Intent("com.velbetra.aquareminderUIGuide.WATER_LIMIT"));
    }

    public static void sendDisableAdsTemporary() {
        WaterTimeApplication.getAppContext().sendBroadcast(new Intent("com.velbetra.aquareminderUIGuide.DISABLE_ADS_TEMPORARY"));
    }

    public static void sendPolicyDialog() {
        WaterTimeApplication.getAppContext().sendBroadcast(new Intent("com.velbetra.aquareminderUIGuide.POLICY_DIALOG"));
    }

    public static void sendCapacityDrinkDialog(int typeId, boolean showNewValues) {
        final Intent intent = new Intent("com.velbetra.aquareminderApp.showCapacityDrinkDialog");
        intent.putExtra("id", typeId);
        // showNewValues travels under the key onlyEdit, which receivers must read.
        intent.putExtra("onlyEdit", showNewValues);
        WaterTimeApplication.getAppContext().sendBroadcast(intent);
    }
}
