/*
 * Shows per-weekday reminder period settings. Seven day-period preferences are found by English
 * weekday keys, titled with localized names, and share two time tabs that are taken off the
 * screen. Changing the same-period checkbox swaps this screen for the daily-period screen inside
 * the main tab activity. Clicking one day makes the other days refresh if expanded, and each
 * resume refreshes every summary.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.MainTabActivity;
import com.velbetra.drinkwater.Preferences.DayPeriodSpinnerClock;
import com.velbetra.drinkwater.Preferences.SpinnerClockTab;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ReminderSettingsFragment extends PreferenceFragmentCompat
{
	ArrayList<DayPeriodSpinnerClock> clocks = new ArrayList<>();

	/**
	 * Preferences are loaded in onCreate instead, so this stays empty.
	 */
	@Override public void onCreatePreferences(final Bundle bundle, final String s)
	{

	}

	@Override public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference_notification_per_day);
		PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("notificationPeriodCategory");
		SpinnerClockTab startTimeTab = (SpinnerClockTab) findPreference("start_time_tab");
		SpinnerClockTab finishTimeTab = (SpinnerClockTab) findPreference("finish_time_tab");
		// The two tabs are removed from the list but kept as objects, so they can still be handed
		// to each day's clock below.
		preferenceCategory.removePreference(finishTimeTab);
		preferenceCategory.removePreference(startTimeTab);
		CheckBoxPreference differentDays = (CheckBoxPreference) findPreference("dailyPeriodSame");
		// The summary is fixed to the not-same text and does not follow the checkbox state.
		differentDays.setSummary(R.string.pref_daily_period_not_same_switch_summary);
		differentDays.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					@Override public boolean onPreferenceChange(final Preference preference, final Object newValue)
					{
						FragmentActivity host = getActivity();
						if (host instanceof MainTabActivity)
						{
							// False is stored whatever newValue holds, and only when hosted by the
							// main tab activity; returning true still lets the checkbox save its
							// new value.
							WaterPreferences.getInstance().setDailyPeriodSame(false);
							// The other mode takes this screen's place, Back still leading to the tab.
							getParentFragmentManager().popBackStack();
							((MainTabActivity) host).showFragment(new DailyPeriodFragment(), true);
						}
						return true;
					}
				});
		// English names build the preference keys, localized names are shown as titles
		String[] daysEn = new DateFormatSymbols(Locale.US).getWeekdays();
		String[] daysLoc = new DateFormatSymbols().getWeekdays();
		// Weekday arrays from DateFormatSymbols hold Sunday to Saturday at indices 1 to 7 with an
		// empty slot 0, hence this range.
		for (int i = 1; i <= 7; i++)
		{
			DayPeriodSpinnerClock dayPeriod = (DayPeriodSpinnerClock) findPreference((daysEn[i].toLowerCase(Locale.US) + "_period"));
			dayPeriod.setTabs(startTimeTab, finishTimeTab);
			dayPeriod.setTitle(daysLoc[i]);
			clocks.add(dayPeriod);
			dayPeriod.setOnPreferenceClickListener(
					new Preference.OnPreferenceClickListener()
					{
						@Override public boolean onPreferenceClick(final Preference preference)
						{
							// Identity comparison skips the clicked clock, so only the other days
							// refresh.
							for (DayPeriodSpinnerClock clock : clocks)
							{
								if (clock == preference)
									continue;
								clock.refreshIfExpanded();
							}
							return true;
						}
					});
		}
	}

	@Override public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Opaque: the screen is shown over the notifications tab.
		getListView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.preferences_bg));
	}

	@Override public void onResume()
	{
		super.onResume();
		for (final DayPeriodSpinnerClock clock : clocks)
		{
			clock.updateSummary();
		}
	}
}
