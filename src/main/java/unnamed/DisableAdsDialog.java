package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.velbetra.aquareminder.R;

public class DisableAdsDialog {
    public static void show(Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage(R.string.disable_Ads_Temporary)
                .setPositiveButton(R.string.ok_good, null);
        // The ads timer is reset when the dialog is shown, not when OK is pressed.
        WaterPreferences.getInstance().resetAdsTime();
        AlertDialog dialog1 = dialog.create();
        dialog1.show();
        DialogUtils.centerMessage(dialog1);
    }
}
