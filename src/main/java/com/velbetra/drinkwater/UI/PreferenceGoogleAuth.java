/*
 * Preference whose whole row uses a custom layout with an avatar, a title and a description, and
 * which looks up and stores those three views each time the row is bound.
 */
package com.velbetra.drinkwater.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.velbetra.aquareminder.R;

public class PreferenceGoogleAuth extends Preference {
    private ImageView avatar;
    private TextView title;
    private TextView description;

    public PreferenceGoogleAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setLayoutResource replaces the entire row layout, unlike a widget layout that fills only
        // the widget area.
        setLayoutResource(R.layout.preference_custom_google_auth);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Looked up again on each bind because holders can be reused, so the fields refer to the
        // latest bound row.
        avatar = (ImageView) holder.findViewById(R.id.avatar);
        title = (TextView) holder.findViewById(R.id.title);
        description = (TextView) holder.findViewById(R.id.desc);
    }
}
