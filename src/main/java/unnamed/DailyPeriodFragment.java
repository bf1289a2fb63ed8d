/*
 * Settings screen for the start and end of the daily period, loaded from XML in onCreate rather
 * than in onCreatePreferences. Ticking the same-period checkbox inside MainTabActivity replaces
 * this screen with ReminderSettingsFragment. The two time spinners get their summaries on creation
 * and have their pickers dismissed when the view is destroyed.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.MainTabActivity;
import com.velbetra.drinkwater.Preferences.SpinnerClockTab;

public class DailyPeriodFragment extends PreferenceFragmentCompat {

    private SpinnerClockTab startTimeSpinner, endTimeSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_daily_period);
        CheckBoxPreference samePreference = (CheckBoxPreference) findPreference("dailyPeriodSame");
        samePreference.setSummary(R.string.pref_daily_period_same_switch_summary);
        // newValue is not read: on any change the flag is set to true, and only when the host is
        // MainTabActivity.
        samePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                FragmentActivity act = getActivity();
                if (act instanceof MainTabActivity) {
                    WaterPreferences.getInstance().setDailyPeriodSame(true);
                    // The other mode takes this screen's place, Back still leading to the tab.
                    getParentFragmentManager().popBackStack();
                    ((MainTabActivity) act).showFragment(new ReminderSettingsFragment(), true);
                }

                // Returning true lets the checkbox keep its new value in any host.
                return true;
            }
        });
        startTimeSpinner = (SpinnerClockTab) findPreference("dayStartedTime");
        endTimeSpinner = (SpinnerClockTab) findPreference("dayFinishedTime");

        // Summaries are filled here so the saved times show before any edit.
        startTimeSpinner.updateSummary();
        endTimeSpinner.updateSummary();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opaque: the screen is shown over the notifications tab.
        getListView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.preferences_bg));
    }

    @Override
    public void onDestroyView() {
        // Closes any open picker so that none outlives this screen's view.
        super.onDestroyView();
        startTimeSpinner.dismissPicker();
        endTimeSpinner.dismissPicker();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }
}
