/*
 * Checks the reminder settings host. It shows NotificationFragment in its main container and
 * passes a picked ringtone result on to it, so the ringtone is stored in WaterPreferences.
 * Clicking the period entry swaps the container to a daily-period fragment, or to a reminder
 * fragment when the period is set to be the same every day.
 */
package com.velbetra.drinkwater.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.velbetra.aquareminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DailyPeriodFragment;
import unnamed.NotificationFragment;
import unnamed.ReminderFragment;
import unnamed.WaterPreferences;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void hostsReminderSettingsOpensPeriodsAndPassesResultsOn() {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        Fragment settings = activity.getSupportFragmentManager().findFragmentById(R.id.primaryNotificationLayout);
        assertTrue(settings instanceof NotificationFragment);

        // The sound picker answers the activity, which hands the answer to the settings.
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        // The activity receives the picker's answer directly; the picked URI travels under
        // RingtoneManager's extra and must be stored as its string form.
        activity.onActivityResult(9999, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        assertEquals(sound.toString(), WaterPreferences.getInstance().getRingtone());

        Preference period = ((PreferenceFragmentCompat) settings).findPreference("notificationPeriod");
        period.getOnPreferenceClickListener().onPreferenceClick(period);
        // The swap is a fragment transaction, and running pending transactions makes it visible to
        // findFragmentById at once.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.primaryNotificationLayout) instanceof DailyPeriodFragment);

        // With the same period every day, the same entry must open the reminder fragment instead.
        WaterPreferences.getInstance().setDailyPeriodSame(true);
        // The listener comes from the preference fetched earlier, even though the container now
        // shows another fragment.
        period.getOnPreferenceClickListener().onPreferenceClick(period);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.primaryNotificationLayout) instanceof ReminderFragment);
    }
}
