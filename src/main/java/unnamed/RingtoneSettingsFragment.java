/*
 * Builds the notification settings screen: an optional block for missing permissions, the reminder
 * options, and a sound setting whose form depends on the Android version. Frequency, on/off and
 * late-reminder changes go through onPreferenceChange, which saves them to WaterPreferences and
 * resets the alarm. The sound is stored in WaterPreferences in every branch: read back from the
 * notification channel on Android O and later, picked from a list of device sounds on N, and
 * chosen in the system ringtone picker below N. onResume refreshes the permission checkboxes, the
 * period summary and the channel sound, since each can change outside this screen.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceCategory;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.FaqActivity;
import com.velbetra.drinkwater.Activity.MainTabActivity;
import com.velbetra.drinkwater.Activity.WaterTimeApplication;
import com.velbetra.drinkwater.Receiver.AlarmReceiver;

import java.util.List;

public class RingtoneSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

    /**
     * Tags the picker started by openRingtonePicker so onActivityResult can recognise its result.
     */
    private final static int RINGTONE_REQUEST_CODE = 9999;

    /**
     * The three permission checkboxes are non-null only when setupPermissionPreferences added and
     * kept them; every later use checks for null.
     */
    CheckBoxPreference checkSettingsPreference;
    CheckBoxPreference batterySaverPreference;
    CheckBoxPreference autostartPreference;
    ListPreference ringtoneOldPreference;
    Preference ringtoneNewPreference;

    private CatUnlocker catUnlocker;

    /**
     * Assigned in onCreate before setupMainPreferences, which along with
     * updateNotificationPeriodSummary uses it without a null check.
     */
    private Preference notificationPeriodPreference;


    /**
     * Left empty because the hierarchy is built in onCreate with addPreferencesFromResource.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catUnlocker = new CatUnlocker();
        // Runs before the main XML is added because addPreferencesFromResource appends to the
        // current hierarchy, which puts the permission block, when added, above the reminder
        // options.
        setupPermissionPreferences();
        addPreferencesFromResource(R.xml.pref_settings_notification);

        Preference frequencyPreference = findPreference("notificationsFrequency");
        Preference notifyLatePreference = findPreference("notifyIfBeingLate");
        notificationPeriodPreference = findPreference("notificationPeriod");
        CheckBoxPreference enabledPreference = (CheckBoxPreference) findPreference("notificationsEnabled");
        Preference faqNotifyPreference = findPreference("faq");

        setupFaqPreference(faqNotifyPreference);
        setupMainPreferences(frequencyPreference, notifyLatePreference, enabledPreference);
        ringtoneOldPreference = (ListPreference) findPreference("notificationsRingtoneOld");
        ringtoneNewPreference = findPreference("notificationsRingtoneNew");
        setupRingtonePreferences(ringtoneOldPreference, ringtoneNewPreference);
    }

    /**
     * Fills the list with device notification sounds, titles as labels and URIs as values, in the
     * same order, so index i pairs a title with its URI.
     */
    private void setupRingtoneEntries(ListPreference list) {
        List<NotificationSound> sounds = new NotificationSounds(new RingtoneManager(getContext())).getSounds();
        String[] entries = new String[sounds.size()];
        String[] entryValues = new String[sounds.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = sounds.get(i).getTitle();
            entryValues[i] = sounds.get(i).getUri();
        }

        list.setEntryValues(entryValues);
        list.setEntries(entries);
        GeneralSettingsFragment.setSummaryValue(list, WaterPreferences.getInstance().getRingtone());
        // The listener saves the choice itself, plays a test notification with it and updates the
        // summary, then returns false so the ListPreference does not persist its own value; the
        // sound is kept in WaterPreferences instead.
        list.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String ringtone = (String) newValue;
                WaterPreferences.getInstance().setRingtone(ringtone);
                AlarmReceiver.showTestNotification(getContext(), (AlarmSettings) WaterPreferences.getInstance());
                GeneralSettingsFragment.setSummaryValue(list, ringtone);
                return false;
            }
        });
    }

    /**
     * On Android O and later the sound belongs to the notification channel, so the entry opens
     * that channel's system settings and the app reads the sound back from it. Called again from
     * onResume, so a sound changed in system settings is stored on return.
     */
    private void setupNotificationChannelPreference(Preference button) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (button == null) {
                return;
            }

            // Opening the preference leads to the system settings of the reminder channel
            String packageName = WaterTimeApplication.getAppContext().getPackageName();
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "reminder_notification_channel_id2");
            button.setIntent(intent);
            // Called before the channel is looked up below.
            AlarmReceiver.createChannel(getContext(), WaterPreferences.getInstance());

            NotificationManager notifyMgr =
                    (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notifyMgr.getNotificationChannel("reminder_notification_channel_id2");
            if (notificationChannel != null) {
                android.net.Uri sound = notificationChannel.getSound();
                // A channel with no sound is stored as the empty string, which
                // updateRingtoneSummary shows as silent and openRingtonePicker treats as no
                // current selection.
                String soundStr = "";
                if (sound != null)
                    soundStr = sound.toString();
                WaterPreferences.getInstance().setRingtone(soundStr);
                Ringtone rt = RingtoneManager.getRingtone(getContext(), sound);
                // When the URI resolves to no ringtone, the earlier summary is left in place.
                if(rt!=null){
                    GeneralSettingsFragment.setSummaryValue(button, rt.getTitle(getContext()));
                }
            }
        }
    }

    /**
     * Exactly one of the two entries stays visible: O and later use newPreference as the channel
     * link, N and N_MR1 use the list, and older versions use newPreference with the ringtone
     * picker.
     */
    private void setupRingtonePreferences(ListPreference listPreference, Preference newPreference) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupNotificationChannelPreference(newPreference);
            listPreference.setVisible(false);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setupRingtoneEntries(listPreference);
                newPreference.setVisible(false);
            } else {
                listPreference.setVisible(false);
                setupLegacyRingtonePreference(newPreference);
            }
        }
    }

    /**
     * The click listener returns false, so no default click handling follows the picker launch.
     */
    private void setupLegacyRingtonePreference(Preference preference) {
        updateRingtoneSummary(preference, WaterPreferences.getInstance().getRingtone());
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openRingtonePicker();
                return false;
            }
        });
    }

    /**
     * Preselects the stored sound, or nothing when the stored string is empty, and offers both the
     * default notification sound and silence.
     */
    private void openRingtonePicker() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

        String currentUriStr = WaterPreferences.getInstance().getRingtone();
        Uri currentRingtoneUri = TextUtils.isEmpty(currentUriStr) ? null : Uri.parse(currentUriStr);

        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentRingtoneUri);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.pref_title_ringtone));

        //noinspection ConstantConditions
        requireActivity().startActivityForResult(intent, RINGTONE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null data intent leaves the stored sound unchanged.
        if (requestCode == RINGTONE_REQUEST_CODE && data != null) {
            Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null picked URI means silence was chosen and is stored as the empty string.
            String ringtoneUriStr = "";
            if (ringtoneUri != null) {
                ringtoneUriStr = ringtoneUri.toString();
            }
            WaterPreferences.getInstance().setRingtone(ringtoneUriStr);
            updateRingtoneSummary(ringtoneNewPreference, ringtoneUriStr);
        }
    }

    /**
     * Empty means silent and shows that text; a URI RingtoneManager cannot resolve clears the
     * summary; otherwise the ringtone's title is shown.
     */
    private void updateRingtoneSummary(Preference preference, String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            preference.setSummary(R.string.pref_ringtone_silent);
        } else {
            Uri uri = Uri.parse(uriStr);
            Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), uri);
            if (ringtone == null) {
                preference.setSummary(null);
            } else {
                preference.setSummary(ringtone.getTitle(preference.getContext()));
            }
        }
    }

    /**
     * On KitKat and later, adds the permission block only when at least one of the battery-saver
     * exemption, enabled notifications or autostart is missing. For example, with the exemption
     * granted, notifications off and autostart off, the block shows the notifications and
     * autostart items.
     */
    private void setupPermissionPreferences() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean batteryAllowed = NotificationPermissions.isBatterySaverIgnored();
            boolean notifEnabled = NotificationPermissions.isNotificationsEnabled();
            boolean noAutostartPermission = !WaterPreferences.getInstance().isAutostartEnabled();
            if (!batteryAllowed || !notifEnabled || noAutostartPermission) {
                addPreferencesFromResource(R.xml.pref_settings_permission_for_notification);
                PreferenceCategory category = (PreferenceCategory) findPreference("necessaryPermission");
                batterySaverPreference = (CheckBoxPreference) findPreference("batterySaver");
                checkSettingsPreference = (CheckBoxPreference) findPreference("checkSettingsNotify");
                autostartPreference = (CheckBoxPreference) findPreference("autostartPreference");
                // The autostart item always stays once the block is shown; only the battery and
                // notifications items are removed when already granted.
                autostartPreference.setChecked(WaterPreferences.getInstance().isAutostartEnabled());
                if (batteryAllowed) {
                    category.removePreference(batterySaverPreference);
                    // Nulling the field makes updateCheckBoxStates and setupPermissionListeners
                    // skip the removed item.
                    batterySaverPreference = null;
                }
                if (notifEnabled) {
                    category.removePreference(checkSettingsPreference);
                    checkSettingsPreference = null;
                }
                setupPermissionListeners();
            }
        }
    }

    /**
     * When isDailyPeriodDifferent is true the summary is the start-to-finish time range; otherwise
     * it is a fixed string from resources.
     */
    private void updateNotificationPeriodSummary() {
        if(WaterPreferences.getInstance().isDailyPeriodDifferent()){
            notificationPeriodPreference.setSummary(formatTimeRange("dayStartedTime", "dayFinishedTime"));

        }
        else{
            String summary = getResources().getString(R.string.pref_notification_period_summary_customizable_week);
            notificationPeriodPreference.setSummary(summary);

        }
    }

    /**
     * Re-reads states that system settings or other screens may have changed while this screen was
     * paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateCheckBoxStates();
        updateNotificationPeriodSummary();
        setupNotificationChannelPreference(ringtoneNewPreference);
        new WaterPreferences(requireActivity());
    }


    /**
     * Refreshes only the battery and notification items from the real permission state; the
     * autostart box keeps what its listener set.
     */
    private void updateCheckBoxStates() {
        if (batterySaverPreference != null)
            batterySaverPreference.setChecked(NotificationPermissions.isBatterySaverIgnored());
        if (checkSettingsPreference != null)
            checkSettingsPreference.setChecked(NotificationPermissions.isNotificationsEnabled());


    }

    private void setupFaqPreference(Preference faqNotifyPreference) {
        faqNotifyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getContext(), FaqActivity.class));
                return true;
            }
        });
    }

    /**
     * The frequency, enabled and late-reminder preferences report changes to this fragment's
     * onPreferenceChange.
     */
    private void setupMainPreferences(Preference frequencyPreference, Preference notifyLatePreference, CheckBoxPreference
            enabledPreference) {

        // Opens DailyPeriodFragment when isDailyPeriodDifferent is true and
        // ReminderSettingsFragment otherwise, but only inside MainTabActivity; in any other host
        // the click is consumed with no effect.
        Preference.OnPreferenceClickListener periodClickListener = new Preference.OnPreferenceClickListener() {
            @Override public boolean onPreferenceClick(Preference preference) {
                FragmentActivity activity = requireActivity();
                if(activity instanceof MainTabActivity){
                    PreferenceFragmentCompat fragment;
                    if(WaterPreferences.getInstance().isDailyPeriodDifferent()){ //DAILY
                        fragment = new DailyPeriodFragment();
                    }
                    else{ //CUSTOMIZABLE
                        fragment = new ReminderSettingsFragment();
                    }
                    ((MainTabActivity) activity).showFragment(fragment, true);

                }
                return true;
            }
        };

        notificationPeriodPreference.setOnPreferenceClickListener(periodClickListener);
        updateNotificationPeriodSummary();

        GeneralSettingsFragment.setSummaryValue(frequencyPreference, WaterPreferences.getInstance().getNotificationsFrequency());
        frequencyPreference.setOnPreferenceChangeListener(this);
        enabledPreference.setOnPreferenceChangeListener(this);
        notifyLatePreference.setOnPreferenceChangeListener(this);
    }

    /**
     * The battery and notifications listeners return false, so a tap never flips those boxes
     * itself; it starts the matching system request, and the box follows the real state when
     * onResume calls updateCheckBoxStates.
     */
    private void setupPermissionListeners() {
        if (batterySaverPreference != null) {
            batterySaverPreference.setChecked(NotificationPermissions.isBatterySaverIgnored());
            batterySaverPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // isChecked still holds the old state, since the change is not applied:
                    // checked means the exemption is granted, so tapping revokes it, and unchecked
                    // requests it.
                    if (batterySaverPreference.isChecked()) {
                        NotificationPermissions.revokeIgnoreBatterySaver();
                    } else {
                        NotificationPermissions.requestIgnoreBatterySaver();
                    }
                    return false;
                }
            });
        }

        if (checkSettingsPreference != null) {
            checkSettingsPreference.setChecked(NotificationPermissions.isNotificationsEnabled());
            checkSettingsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    NotificationPermissions.openNotificationSettings();
                    return false;
                }
            });
        }

        if (autostartPreference != null) {
            autostartPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // A tap always leaves the autostart box checked, whatever its previous state,
                    // before catUnlocker.unlock() runs.
                    autostartPreference.setChecked(true);
                    catUnlocker.unlock();
                    return false;
                }
            });
        }
    }

    /**
     * Reads both stored times by key and joins them with " - ".
     */
    private String formatTimeRange(String dayStartKey, String dayFinishKey) {
        String start = WaterPreferences.getInstance().getPeriodTime(dayStartKey);
        String finish = WaterPreferences.getInstance().getPeriodTime(dayFinishKey);

        // In 24-hour mode the stored strings are used as they are; otherwise each goes through
        // TimeFormatter.formatTime.
        if (android.text.format.DateFormat.is24HourFormat(WaterTimeApplication.getAppContext())) {
            return start + " - " + finish;
        } else {
            return TimeFormatter.formatTime(start) + " - " + TimeFormatter.formatTime(finish);
        }
    }

    private void savePreferenceValue(Preference preference, Object value) {
        String stringValue = value.toString();

        if (preference instanceof CheckBoxPreference) {
            // Boolean.valueOf yields true only for the string "true" in any letter case and false
            // for anything else, and the box is then set to match.
            boolean newCheckedValue = Boolean.valueOf(stringValue);
            WaterPreferences.getInstance().setPreferenceBoolean(preference, newCheckedValue);
            CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
            checkBoxPreference.setChecked(newCheckedValue);
        } else {
            // Non-checkbox values are stored as strings and shown as the summary.
            WaterPreferences.getInstance().setPreferenceString(preference, stringValue);
            GeneralSettingsFragment.setSummaryValue(preference, stringValue);
        }
    }


    /**
     * Saves first so resetAlarm schedules with the new value, and returns true so the preference
     * also accepts the change.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        savePreferenceValue(preference, newValue);

        AlarmReceiver.resetAlarm(WaterTimeApplication.getAppContext(), WaterPreferences.getInstance());

        return true;
    }


}
