/*
 * Shows the achievements map layout as a full screen whose only control, the close button,
 * finishes the activity and returns to the screen beneath it.
 */
package com.velbetra.drinkwater.Activity;

import android.os.Bundle;
import android.view.View;

import com.velbetra.aquareminder.R;

import androidx.appcompat.app.AppCompatActivity;

public class AchievementsMapActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.achievements_map_layout);

        findViewById(R.id.button_close).setOnClickListener(v -> onCloseClick(v));
    }

    private void onCloseClick(View v) {
        finish();
    }
}
