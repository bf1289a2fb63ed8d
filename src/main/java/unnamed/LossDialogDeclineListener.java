/*
 * Click handler whose two preference writes run on every click, whatever the dialog or button
 * index.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * "No" on the older main screen's question whether reminders went missing: the question is
 * answered, and the reminders are kept running after a restart.
 */
public class LossDialogDeclineListener implements DialogInterface.OnClickListener {

    public LossDialogDeclineListener(LossNotifier lossNotifier) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WaterPreferences.getInstance().setLossAnswered();
        WaterPreferences.getInstance().enableAutostart();
    }
}
