/*
 * Single time row inside an expandable range. Its preference key names a stored 24-hour "HH:mm"
 * value; updateSummary loads it into hour and minute, and a click opens a TimePickerDialog seeded
 * with them. A picked time must pass the time validator. An accepted time is reported to the value
 * listener, shown as the summary and written back under the key, then alarms are reset and
 * settings marked changed.
 */
package com.velbetra.drinkwater.Preferences;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Receiver.AlarmReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.PageChangeGuard;
import unnamed.StringCallback;
import unnamed.TimeFormatter;
import unnamed.WaterPreferences;

public class SpinnerClockTab extends PreferenceGroup {
    /**
     * Last loaded or accepted time, 0–23 and 0–59; the picker opens with these, and the other
     * tab's validator reads them.
     */
    private int hour;
    private int minute;
    /**
     * Non-null only while a dialog is open; it is cleared on dismiss and after an accepted time.
     */
    private TimePickerDialog timePickerDialog;

    /**
     * Two tab characters placed before the title and summary when indented is true.
     */
    private String indentPrefix = "\t\t";
    private boolean indented;

    private StringCallback valueChangeListener;
    /**
     * Starts as PageChangeGuard.getDefault(), so onTimeSet has a validator before any row installs
     * its own.
     */
    private PageChangeGuard timeValidator;

    public SpinnerClockTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SpinnerClockTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public SpinnerClockTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    public void updateSummary() {
        // Reads the stored time for this row's key; "07:05" gives hour 7 and minute 5 and, on a
        // 24-hour device, the summary "07:05".
        Calendar time = parseTime(getKey());
        hour = time.get(Calendar.HOUR_OF_DAY);
        minute = time.get(Calendar.MINUTE);
        setSummary(formatTime(String.format("%02d:%02d", hour, minute)));
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        timeValidator = PageChangeGuard.getDefault();
        setOrderingAsAdded(true);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SpinnerClockTab);
        // indented is false when the attribute is absent.
        indented = a.getBoolean(R.styleable.SpinnerClockTab_indented, false);
        setTitle(a.getString(R.styleable.SpinnerClockTab_android_title));
        a.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        TextView titleView = (TextView) holder.findViewById(android.R.id.title);
        applyTextAppearance(titleView);

        CharSequence title;
        if (indented) {
            // Any prefix already in the title is stripped first, so repeated binds never stack
            // tabs.
            title = indentPrefix + getTitle().toString().replace(indentPrefix, "");
        } else {
            title = getTitle();
        }
        titleView.setText(title);
    }

    /**
     * Closes an open picker without saving and shows the last accepted time again.
     */
    public void dismissPicker() {
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }

        setSummary(formatTime(String.format("%02d:%02d", hour, minute)));
    }

    public void setTimeValidator(PageChangeGuard timeValidator) {
        this.timeValidator = timeValidator;
    }

    public void setValueChangeListener(StringCallback valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public void setSummary(CharSequence summary) {
        // Every summary set goes through here, so indented tabs always carry the prefix.
        if (indented) {
            super.setSummary(indentPrefix + summary);
        } else {
            super.setSummary(summary);
        }
    }

    @Override
    public void onClick() {
        super.onClick();

        // Builds a fresh dialog on each click, opened at the current hour and minute and in the
        // device's 12-hour or 24-hour mode.
        timePickerDialog = new TimePickerDialog(getContext(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // A rejected time is dropped: nothing is stored, reported or shown.
                        if (!timeValidator.canChange(hourOfDay, minute)) {
                            return;
                        }

                        hour = hourOfDay;
                        // The parameter shadows the field, so the field is reached through the
                        // outer instance.
                        SpinnerClockTab.this.minute = minute;
                        String time = String.format("%02d:%02d", hour,
                                SpinnerClockTab.this.minute);
                        String formattedTime = formatTime(time);
                        if (valueChangeListener != null) {
                            // The listener gets the formatted text before this row's own summary
                            // is set.
                            valueChangeListener.onResult(formattedTime);
                        }
                        setSummary(formattedTime);
                        // Stored as 24-hour "HH:mm" whatever the display format, so parseTime can
                        // read it back.
                        saveTime(hourOfDay, minute);

                        timePickerDialog = null;
                    }
                }, hour, minute, DateFormat.is24HourFormat(getContext()));

        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the reference whenever the dialog closes, so dismissPicker only acts on a
                // dialog that is still open.
                timePickerDialog = null;
            }
        });

        timePickerDialog.show();
    }

    private String formatTime(String time) {
        if (DateFormat.is24HourFormat(getContext())) {
            return time;
        } else {
            return TimeFormatter.to12HourFormat(time);
        }
    }

    /**
     * The key's period time is 24-hour "HH:mm". On a parse failure the error is logged and a
     * calendar at the current time is returned.
     */
    private Calendar parseTime(String key) {
        // Only hour and minute are read from the result, so the date part does not matter.
        Calendar time = Calendar.getInstance();
        try {
            time.setTime(new SimpleDateFormat("HH:mm")
                    .parse(WaterPreferences.getInstance().getPeriodTime(key)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    private void saveTime(int hour, int minute) {
        // The write comes before the alarm reset, which is given the same preferences instance;
        // the settings-changed mark comes last.
        WaterPreferences.getInstance().savePreference(getKey(), String.format("%02d:%02d",
                hour, minute));
        AlarmReceiver.resetAlarm(getContext(),
                WaterPreferences.getInstance());
        WaterPreferences.getInstance().markSettingsChanged();
    }

    private void applyTextAppearance(TextView textView) {
        // Same version split as the title styling elsewhere: API 23 and up take the overload
        // without a context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //noinspection ResourceType
            textView.setTextAppearance(android.R.style.TextAppearance);
        } else {
            //noinspection deprecation
            textView.setTextAppearance(getContext(), android.R.style.TextAppearance);
        }
    }
}
