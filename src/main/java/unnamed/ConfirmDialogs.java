/*
 * Two static helpers that show confirmation alerts: one for leaving the constructor screen, one
 * for deleting a drink. In each, the negative button just closes the dialog, and only the positive
 * button calls the caller's listener. The caller's action therefore runs only after explicit
 * confirmation.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velbetra.aquareminder.R;

public class ConfirmDialogs {
    public static void showExitConfirm(Activity activity, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.attention_exit_constructor_title);
        builder.setMessage(R.string.attention_exit_constructor_subtitle);
        builder.setNegativeButton(R.string.attention_exit_constructor_cancel, null);
        // The listener receives BUTTON_POSITIVE. A back press or outside tap closes the dialog
        // without calling it, since no cancel listener is set.
        builder.setPositiveButton(R.string.attention_exit_constructor_exit, listener);

        builder.show();
    }

    public static void showDeleteConfirm(Activity activity, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.delete_drink_title);
        builder.setMessage(R.string.delete_drink_subtitle);
        builder.setNegativeButton(R.string.cancel, null);
        // As with the exit prompt, cancelling or tapping the negative button leaves the drink
        // untouched.
        builder.setPositiveButton(R.string.delete_action, listener);
        builder.show();
    }
}
