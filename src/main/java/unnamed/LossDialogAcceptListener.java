/*
 * Click handler that records the answer to the missing-reminder question in WaterPreferences.
 * Whether autostart is also turned on depends on the attempt count given at construction.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Yes" on the older main screen's question whether reminders went missing: the question is
 * answered; asked the second time, autostart is turned on too. Nothing opens the older reminder
 * screen from here.
 */
public class LossDialogAcceptListener implements DialogInterface.OnClickListener {
    private final int attempts;

    public LossDialogAcceptListener(LossNotifier lossNotifier, int attempts, Activity activity) {
        this.attempts = attempts;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WaterPreferences.getInstance().setLossAnswered();
        // An attempts value of 1 only records the answer; 2 or more also enables autostart.
        if (attempts > 1) {
            WaterPreferences.getInstance().enableAutostart();
        }
    }
}
