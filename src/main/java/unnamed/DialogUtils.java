/*
 * Centers an AlertDialog's message text horizontally. Callers invoke it after show(), when the
 * message view exists.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.TextView;

public final class DialogUtils {

    public static void centerMessage(AlertDialog dialog) {
        TextView messageText = dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER_HORIZONTAL);
    }

}
