/*
 * Shows a limit-reached message, with the text centered and a single OK button that only closes
 * the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.velbetra.aquareminder.R;

public class LimitReachedDialog {

    public static void show(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.limit_reached)
                .setPositiveButton(R.string.ok_good, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        DialogUtils.centerMessage(dialog);
    }

}
