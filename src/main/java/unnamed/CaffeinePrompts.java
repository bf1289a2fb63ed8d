package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.preference.Preference;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.MainTabActivity;

public final class CaffeinePrompts {
    public static void showCaffeineWarning(final Activity activity, final Preference preference, final int pageKey, final boolean openSettings) {
        // Called for its effect only; the result is ignored.
        WaterPreferences.getInstance().checkPotablesIntro();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        DialogInterface.OnClickListener onClickListener = null;
        DialogInterface.OnCancelListener cancelListener = null;

        onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK opens the second step uncentred, while cancelling opens it centred.
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    applyCaffeineChoice(activity, preference, pageKey, builder, false, openSettings);
                }
            }
        };

        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                applyCaffeineChoice(activity, preference, pageKey, builder, true, openSettings);
            }
        };

        builder.setMessage(R.string.caffeineDesc1)
                .setPositiveButton(R.string.ok_good, onClickListener)
                .setOnCancelListener(cancelListener);

        AlertDialog dialog = builder.show();
        DialogUtils.centerMessage(dialog);
    }

    private static void applyCaffeineChoice(final Activity activity, final Preference preference, final int pageKey, AlertDialog.Builder builder, boolean center, final boolean openSettings) {
        DialogInterface.OnClickListener onClickListener = null;

        onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positive stores "affected" and negative stores "not affected". Any other button
                // value leaves the setting unchanged.
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    WaterPreferences.getInstance().setCaffeineAffected(true);
                } else {
                    if (which == AlertDialog.BUTTON_NEGATIVE) {
                        WaterPreferences.getInstance().setCaffeineAffected(false);
                    }
                }

                // Requires activity to be a MainTabActivity; any other Activity throws
                // ClassCastException here.
                MainTabActivity mainTabActivity = (MainTabActivity) activity;
                // The settings path refreshes only the given preference. Otherwise the drink
                // for pageKey is logged and the water page redrawn.
                if (openSettings) {
                    mainTabActivity.getSettingsFragment().updateCaffeineSummary(preference);
                } else {
                    mainTabActivity.getWaterFragment().addDrink(pageKey);
                    mainTabActivity.getWaterFragment().refreshDisplay(false);
                    mainTabActivity.getWaterFragment().reloadStats();
                }
            }
        };

        // The reused builder keeps the first step's cancel listener. setCancelable(false) stops
        // it, so only a button press reaches the handler above.
        builder.setMessage(R.string.caffeineDesc2)
                .setNegativeButton(R.string.caffeineNotAffected, onClickListener)
                .setPositiveButton(R.string.caffeineAffected, onClickListener)
                .setCancelable(false);

        AlertDialog dialog = builder.show();

        if (center) {
            DialogUtils.centerMessage(dialog);
        }
    }
}
