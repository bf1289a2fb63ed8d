/*
 * Adds a click handler to the period preference. The handler picks one of two screens from a
 * stored setting and hands it to the hosting NotificationActivity.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.velbetra.drinkwater.Activity.NotificationActivity;

/**
 * The reminder settings as the older NotificationActivity hosts them: the period entry opens its
 * screen there.
 */
public class NotificationFragment extends RingtoneSettingsFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up after super.onCreate, so the inherited setup runs first.
        findPreference("notificationPeriod").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The cast requires NotificationActivity as host; any other activity throws
                // ClassCastException here.
                NotificationActivity activity = (NotificationActivity) requireActivity();
                // A different period per day opens the per-day screen; otherwise the single
                // reminder screen opens.
                if (WaterPreferences.getInstance().isDailyPeriodDifferent()) {
                    activity.showFragment(new DailyPeriodFragment());
                } else {
                    activity.showFragment(new ReminderFragment());
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}
