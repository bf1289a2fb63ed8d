/*
 * Asks two questions about caffeine in a row and reports the answer through a callback object
 * whose methods do nothing by default. The first message leads to the choice whether OK is tapped
 * or the dialog is cancelled. The second step reuses the same builder, replacing the message and
 * buttons and turning off cancelling. The answer is stored, and onAffectedChanged is called, as
 * the comment inside the choice listener describes; onFinished runs in every case.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velbetra.aquareminder.R;

/**
 * Asks in two steps whether caffeine affects the user.
 */
public final class CaffeineDialog {
    private final AlertDialog.Builder builder;
    private final CaffeineCallback callback;
    /**
     * Read once when the instance is created, before any dialog appears, so the choice listener
     * uses the state from before the prompt.
     */
    private final boolean introPending = WaterPreferences.getInstance().checkPotablesIntro();

    public static void show(Activity activity, CaffeineCallback callback) {
        new CaffeineDialog(activity, callback);
    }

    private CaffeineDialog(Activity activity, CaffeineCallback callback) {
        builder = new AlertDialog.Builder(activity);
        this.callback = callback;

        showWarning();
    }

    private void showWarning() {
        builder.setMessage(R.string.caffeineDesc1)
                .setPositiveButton(R.string.ok_good, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // second dialog
                        showAffectedChoice();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // second dialog
                        showAffectedChoice();
                    }
                });

        // Only this first dialog gets its message centered; the second one is shown as built.
        AlertDialog dialog = builder.show();
        DialogUtils.centerMessage(dialog);
    }

    private void showAffectedChoice() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean currentValue = WaterPreferences.getInstance().isCaffeineAffected();
                // The positive button means affected and the negative one means not affected.
                boolean newValue = which == AlertDialog.BUTTON_POSITIVE;

                // The choice is stored and onAffectedChanged is called when the value changed or
                // introPending was false, even if the value is the same.
                if (introPending && currentValue == newValue) {
                    // nothing changed
                    callback.onFinished();
                    return;
                }

                WaterPreferences.getInstance().setCaffeineAffected(newValue);
                callback.onAffectedChanged(newValue);
                callback.onFinished();
            }
        };

        builder.setMessage(R.string.caffeineDesc2)
            .setNegativeButton(R.string.caffeineNotAffected, onClickListener)
            .setPositiveButton(R.string.caffeineAffected, onClickListener)
            .setCancelable(false);

        // The dialog cannot be cancelled, so one of the two buttons always fires the listener, and
        // onFinished runs exactly once.
        builder.show();
    }

    /**
     * Callers subclass this and override only the methods they need.
     */
    public static class CaffeineCallback {
        public void onFinished() {
        }

        public void onAffectedChanged(boolean affected) {
        }
    }
}
