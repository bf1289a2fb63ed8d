package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.velbetra.aquareminder.R;

public class LimitReachedDialog {

    public static void show(Activity context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(R.string.limit_reached)
                .setPositiveButton(R.string.ok_good, null);
        AlertDialog dialog1 = dialog.create();
        dialog1.show();
        DialogUtils.centerMessage(dialog1);
    }

}
