/*
 * Broadcast receiver base that owns one AlertDialog.Builder, created for the given
 * MainTabActivity, which subclasses reuse for every dialog they show.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velbetra.drinkwater.Activity.MainTabActivity;

public class DialogReceiverBase extends BroadcastReceiver {
    private AlertDialog.Builder dialogBuilder;

    DialogReceiverBase(MainTabActivity activity) {
        dialogBuilder = new AlertDialog.Builder(activity);
    }

    /**
     * Clears the title, all three buttons and the cancel listener, and makes the dialog
     * cancelable, so settings from an earlier dialog do not carry over. The message is not
     * cleared, so callers set their own.
     */
    protected AlertDialog.Builder configureBuilder() {
        dialogBuilder
                .setTitle("")
                .setPositiveButton("", null)
                .setNeutralButton("", null)
                .setNegativeButton("", null)
                .setOnCancelListener(null)
                .setCancelable(true);
        return dialogBuilder;
    }

    protected AlertDialog.Builder getBuilder() {
        return dialogBuilder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // nothing here
    }
}
