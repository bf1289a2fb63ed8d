/*
 * Checks whether a stored notification time has passed and asks a yes/no question once at most,
 * recording the answer in WaterPreferences.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.MainTabActivity;

public final class LossNotifier
{
  public boolean isNotificationDue() {
    long nextNotificationTime = WaterPreferences.getInstance().getNextNotificationTime();
    // A stored time of zero or less counts as unscheduled, so it is never due.
    return System.currentTimeMillis() > nextNotificationTime && nextNotificationTime > 0;
  }

  public void showLossDialog(final Activity activity) {
    if (WaterPreferences.getInstance().isLossAnswered()) {
      return;
    }

    int clarificationCount = WaterPreferences.getInstance().getClarificationCount();
    // The counter is raised before the dialog shows, so dismissing it without answering still
    // keeps it from appearing again.
    if (clarificationCount >= 1) {
      return;
    }

    final int count = clarificationCount + 1;
    WaterPreferences.getInstance().setClarificationCount(count);

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(R.string.notification_loss_message);
    DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        WaterPreferences.getInstance().setLossAnswered();
        WaterPreferences.getInstance().enableAutostart();
      }
    };

    // Yes marks the question answered and opens the notifications screen; activity must be a
    // MainTabActivity or the cast throws ClassCastException.
    DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        WaterPreferences.getInstance().setLossAnswered();
        if (count > 1) {
          WaterPreferences.getInstance().enableAutostart();
        }

        ((MainTabActivity)activity).openNotifications();
      }
    };

    builder.setNegativeButton(R.string.no, noListener);
    builder.setPositiveButton(R.string.yes, yesListener);
    builder.show();
  }
}
