/*
 * Shows a notice that ads are disabled for a while, with the text centered.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.velbetra.aquareminder.R;

public class DisableAdsDialog {
    public static void show(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.disable_Ads_Temporary)
                .setPositiveButton(R.string.ok_good, null);
        // The ads time is reset while the dialog is being built, before the user presses OK.
        WaterPreferences.getInstance().resetAdsTime();
        AlertDialog dialog = builder.create();
        dialog.show();
        DialogUtils.centerMessage(dialog);
    }
}
