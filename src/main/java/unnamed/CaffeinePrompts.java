/*
 * Static form of the two-step caffeine prompt, tied to the main tab activity. Tapping OK or
 * cancelling the first message leads to the affected or not-affected choice, and the same builder
 * is reused for it. Once the answer is stored, the settings path refreshes one preference, and the
 * other path logs the drink and redraws the water screen. The activity must be a MainTabActivity,
 * because the choice listener casts it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.preference.Preference;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.MainTabActivity;

public final class CaffeinePrompts {
    public static void showCaffeineWarning(final Activity activity, final Preference preference, final int drinkId, final boolean fromSettings) {
        // The return value is ignored here.
        WaterPreferences.getInstance().checkPotablesIntro();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The first dialog only has a positive button; this check guards against any other
                // which value.
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    showAffectedChoice(activity, preference, drinkId, builder, false, fromSettings);
                }
            }
        };

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Only the cancel path centers the second dialog's message; the OK path leaves it
                // as built.
                showAffectedChoice(activity, preference, drinkId, builder, true, fromSettings);
            }
        };

        builder.setMessage(R.string.caffeineDesc1)
                .setPositiveButton(R.string.ok_good, onClickListener)
                .setOnCancelListener(cancelListener);

        AlertDialog dialog = builder.show();
        DialogUtils.centerMessage(dialog);
    }

    private static void showAffectedChoice(final Activity activity, final Preference preference, final int drinkId, AlertDialog.Builder builder, boolean center, final boolean fromSettings) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any other which value leaves the stored flag alone. Since the dialog cannot be
                // cancelled, one of the two buttons always applies.
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    WaterPreferences.getInstance().setCaffeineAffected(true);
                } else {
                    if (which == AlertDialog.BUTTON_NEGATIVE) {
                        WaterPreferences.getInstance().setCaffeineAffected(false);
                    }
                }

                // Throws ClassCastException when the activity is of any other type.
                MainTabActivity mainTabActivity = (MainTabActivity) activity;
                // The settings path refreshes only the given preference. Otherwise the drink
                // drinkId is logged and the water page redrawn.
                if (fromSettings) {
                    mainTabActivity.getSettingsFragment().updateCaffeineSummary(preference);
                } else {
                    mainTabActivity.getWaterFragment().addDrink(drinkId);
                    mainTabActivity.getWaterFragment().refreshDisplay(false);
                    mainTabActivity.getWaterFragment().reloadStats();
                }
            }
        };

        // The cancel listener set on this builder stays attached, but setCancelable(false) keeps
        // it from firing for the second dialog.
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
