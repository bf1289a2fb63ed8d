/*
 * Shows the caffeine question and, once it is answered, updates whichever older screen asked it.
 * The settings screen refreshes its caffeine summary. The main screen refreshes its drink labels
 * and then logs the drink given by potableId.
 */
package unnamed;

import android.app.Activity;
import android.preference.Preference;

import com.velbetra.drinkwater.Activity.MainActivity;
import com.velbetra.drinkwater.Activity.SettingsActivity;

/**
 * The caffeine question of the older screens. On the main screen the drink that raised it is
 * logged once it is answered; on the settings screen the caffeine summary follows the answer.
 */
public final class WaterEntryDialog {

    /**
     * preference is only read on the settings screen and potableId only on the main screen, so
     * each caller needs a real value only for its own screen.
     */
    public static void show(final Activity activity, final Preference preference, final int potableId) {
        CaffeineDialog.show(activity, new CaffeineDialog.CaffeineCallback() {
            @Override
            public void onFinished() {
                // Any other activity, or the settings screen with a null preference, gets no
                // follow-up.
                if (activity instanceof SettingsActivity && preference != null) {
                    ((SettingsActivity) activity).setCaffeineSummary(preference);
                } else if (activity instanceof MainActivity) {
                    // The hydration shown for tea and coffee depends on the answer.
                    ((MainActivity) activity).updateDrinkLabels();
                    ((MainActivity) activity).addDrink(potableId);
                }
            }
        });
    }
}
