/*
 * Expandable time-range row whose two bounds are stored under preference keys taken from XML
 * attributes. The summary reads "start - end", each stored time formatted as 24-hour or 12-hour
 * per the device setting. When the row expands, linkTabs binds the shared tabs to these keys. It
 * also installs validators so the start never passes the end.
 */
package com.velbetra.drinkwater.Preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import com.velbetra.aquareminder.R;

import unnamed.PageChangeGuard;
import unnamed.TimeFormatter;
import unnamed.WaterPreferences;

public class DayPeriodSpinnerClock extends ExpandableSpinnerClockPreference {
    /**
     * Preference keys from the startKey and finishKey attributes; linkTabs copies them onto the
     * tabs each time the row expands.
     */
    private String startKey;
    private String endKey;

    public DayPeriodSpinnerClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPreference(context, attrs);
    }

    public DayPeriodSpinnerClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupPreference(context, attrs);
    }

    public DayPeriodSpinnerClock(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupPreference(context, attrs);
    }

    private void setupPreference(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.DayPeriodSpinnerClock);

        // Both pass through getTime before formatting.
        startKey = a.getString(R.styleable.DayPeriodSpinnerClock_startKey);
        endKey = a.getString(R.styleable.DayPeriodSpinnerClock_finishKey);
        // Initial summary from the stored times; on a 24-hour device, stored 08:00 and 22:00 give
        // "08:00 - 22:00".
        setSummary(formatTime(startKey) + " - " + formatTime(endKey));

        a.recycle();
    }

    /**
     * Closes any open picker on either tab first, then rebuilds the summary from the stored values
     * rather than from the tab fields.
     */
    public void updateSummary() {
        if (startTab != null) {
            startTab.dismissPicker();
        }
        if (endTab != null) {
            endTab.dismissPicker();
        }
        setSummary(formatTime(startKey) + " - " + formatTime(endKey));
    }

    @Override
    protected void linkTabs(SpinnerClockTab startTab, SpinnerClockTab endTab) {
        super.linkTabs(startTab, endTab);

        // The tabs are shared between rows, so each link rebinds them to this row's keys and
        // reloads hour and minute from storage before the validators read them.
        startTab.setKey(startKey);
        endTab.setKey(endKey);
        startTab.updateSummary();
        endTab.updateSummary();

        // A new start is accepted only if it is not later than the current end. With end 22:30,
        // start 22:45 is rejected (same hour, 30 < 45), while 22:30 is allowed.
        startTab.setTimeValidator(new PageChangeGuard() {
            @Override
            public boolean canChange(int hourOfDay, int minute) {
                if (endTab.getHour() == hourOfDay) {
                    return endTab.getMinute() >= minute;
                }

                return endTab.getHour() > hourOfDay;
            }
        });
        // The mirror rule for the end: with start 08:00, an end of 07:59 is rejected because 8 < 7
        // is false.
        endTab.setTimeValidator(new PageChangeGuard() {
            @Override
            public boolean canChange(int hourOfDay, int minute) {
                if (startTab.getHour() == hourOfDay) {
                    return startTab.getMinute() <= minute;
                }

                return startTab.getHour() < hourOfDay;
            }
        });
    }

    /**
     * Only collapses: an expanded row is closed, and a collapsed one is left as it is.
     */
    public void refreshIfExpanded() {
        if (!expanded) {
            return;
        }

        toggleExpanded();
    }

    private String formatTime(String time) {
        // Takes a preference key, not a time: the stored period time is looked up first, then
        // formatted.
        time = WaterPreferences.getInstance().getPeriodTime(time);
        if (DateFormat.is24HourFormat(getContext())) {
            return time;
        } else {
            return TimeFormatter.to12HourFormat(time);
        }
    }
}
