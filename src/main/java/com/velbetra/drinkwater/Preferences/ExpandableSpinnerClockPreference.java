/*
 * Preference row that expands to show two SpinnerClockTab children and collapses to hide them. The
 * tabs are handed in by setTabs and may be shared by several rows. Expanding one row first
 * collapses whichever row currently holds them. While linked, an edit on either tab rewrites this
 * row's summary from the edited value and the other tab's current hour and minute.
 */
package com.velbetra.drinkwater.Preferences;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;

import com.velbetra.aquareminder.R;

import unnamed.StringCallback;
import unnamed.TimeFormatter;

public class ExpandableSpinnerClockPreference extends PreferenceGroup {
    /**
     * Null until setTabs runs; toggleExpanded does nothing while either is missing.
     */
    protected SpinnerClockTab startTab, endTab;
    /**
     * Drives both which children are attached and which arrow onBindViewHolder draws.
     */
    protected boolean expanded = false;
    private String selectedStart, selectedEnd;

    public ExpandableSpinnerClockPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPreference(context, attrs);
    }

    public ExpandableSpinnerClockPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupPreference(context, attrs);
    }

    public ExpandableSpinnerClockPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupPreference(context, attrs);
    }

    private void setupPreference(Context context, AttributeSet attrs) {
        // Children are shown in insertion order, so the start tab always sits above the end tab.
        setOrderingAsAdded(true);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The layout must supply both android.R.id.title and R.id.imageView; the arrow is chosen
        // from the expanded flag at bind time.
        TextView titleView = (TextView) holder.findViewById(android.R.id.title);
        applyTextAppearance(titleView);

        ImageView imageView = (ImageView) holder.findViewById(R.id.imageView);

        if (expanded) {
            imageView.setImageResource(R.drawable.arrow_full_scale);
        } else {
            imageView.setImageResource(R.drawable.arrow_not_full_scale);
        }
    }

    public void setTabs(SpinnerClockTab startTab, SpinnerClockTab endTab) {
        this.startTab = startTab;
        this.endTab = endTab;
    }

    @Override
    public void onClick() {
        super.onClick();
        // Each click flips the state: a collapsed row adds the tabs, and an expanded one removes
        // them.
        toggleExpanded();
    }

    protected void toggleExpanded() {
        if (endTab == null || startTab == null) {
            return;
        }

        if (expanded) {
            expanded = false;
            removePreference(startTab);
            removePreference(endTab);
        } else {
            // The tabs are shared: the row still holding them collapses first, as a preference
            // takes only one parent.
            if (startTab.getParent() instanceof ExpandableSpinnerClockPreference) {
                ((ExpandableSpinnerClockPreference) startTab.getParent()).toggleExpanded();
            }
            expanded = true;
            addPreference(startTab);
            addPreference(endTab);
            // Listeners are installed after the tabs are added, replacing any another row set, so
            // later edits update this row's summary.
            linkTabs(startTab, endTab);
        }
    }

    protected void linkTabs(SpinnerClockTab startTab, SpinnerClockTab endTab) {
        // The method's parameters are not read here; the listeners use the fields that setTabs
        // filled.
        this.startTab.setValueChangeListener(new StringCallback() {
            @Override
            public void onResult(String result) {
                selectedStart = result;
                // The edited start arrives already formatted. The end is rebuilt from the end
                // tab's fields as "HH:mm" (e.g. 22 and 5 give "22:05"), then formatted the same
                // way.
                selectedEnd = formatTime(String.format("%02d:%02d",
                        ExpandableSpinnerClockPreference.this.endTab.getHour(),
                        ExpandableSpinnerClockPreference.this.endTab.getMinute()));
                setSummary(selectedStart + " - " + selectedEnd);
            }
        });

        this.endTab.setValueChangeListener(new StringCallback() {
            @Override
            public void onResult(String result) {
                selectedStart = formatTime(String.format("%02d:%02d",
                        ExpandableSpinnerClockPreference.this.startTab.getHour(),
                        ExpandableSpinnerClockPreference.this.startTab.getMinute()));
                selectedEnd = result;
                setSummary(selectedStart + " - " + selectedEnd);
            }
        });
    }

    /**
     * Passes "HH:mm" through unchanged on 24-hour devices, otherwise converts it with
     * TimeFormatter.
     */
    private String formatTime(String time) {
        if (DateFormat.is24HourFormat(getContext())) {
            return time;
        } else {
            return TimeFormatter.to12HourFormat(time);
        }
    }

    private void applyTextAppearance(TextView textView) {
        // API 23 and up use the overload without a context; older releases need the deprecated one
        // that takes a context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //noinspection ResourceType
            textView.setTextAppearance(android.R.style.TextAppearance);
        } else {
            //noinspection deprecation
            textView.setTextAppearance(getContext(), android.R.style.TextAppearance);
        }
    }
}
