package com.velbetra.drinkwater.Activity;

import android.os.Bundle;
import android.view.View;

import com.velbetra.aquareminder.R;

import unnamed.AppBaseActivity;

/**
 * Screen that only shows the achievements map layout; the close button finishes it.
 */
public class AchievementsMapActivity extends AppBaseActivity {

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
