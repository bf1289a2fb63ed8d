/*
 * Shows a cancelable dialog explaining how to use the widget, with centered text and one OK button
 * that only closes it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.velbetra.aquareminder.R;

public class WidgetUsageDialog {
    public static void show(Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.widget_usage_description)
                .setPositiveButton(R.string.ok_good, null)
                .setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
        DialogUtils.centerMessage(dialog);
    }
}
