package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.velbetra.drinkwater.Activity.NotificationActivity;

/**
 * "Yes" on the older main screen's question whether reminders went missing: the question is
 * answered and the reminder settings open; asked the second time, autostart is turned on too.
 */
public class LossDialogAcceptListener implements DialogInterface.OnClickListener {
    private final int attempts;
    private final Activity activity;

    public LossDialogAcceptListener(LossNotifier lossDialogs, int attempts, Activity activity) {
        this.attempts = attempts;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WaterPreferences.getInstance().setLossAnswered();
        if (attempts > 1) {
            WaterPreferences.getInstance().enableAutostart();
        }
        activity.startActivity(new Intent(activity, NotificationActivity.class));
    }
}
