/*
 * Preference row that places the checkbox widget from R.layout.checkbox in its widget area and
 * looks that checkbox up each time the row is bound.
 */
package com.velbetra.drinkwater.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.velbetra.aquareminder.R;

public class PreferenceCheckBoxNoAutoCheck extends Preference {
    private CheckBox checkBox;

    public PreferenceCheckBoxNoAutoCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.checkbox);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Looked up again on every bind because holders can be reused, so the field holds the
        // checkbox of the latest bound row.
        checkBox = (CheckBox) holder.findViewById(R.id.check_box);
    }
}
