/*
 * Shows the FAQ layout with a close button that finishes the screen and an email control that
 * starts the feedback flow through ScreenNavigator.
 */
package com.velbetra.drinkwater.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velbetra.aquareminder.R;

import unnamed.ScreenNavigator;
import androidx.fragment.app.FragmentActivity;

public class FaqActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.faq_layout);

        View imgClose = findViewById(R.id.button_cancel);
        View imgEmail = findViewById(R.id.email);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenNavigator.showFeedback();
            }
        });
    }

    /**
     * The base context is passed through WaterTimeApplication.wrapContext before it is attached,
     * so the layout inflates with the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(WaterTimeApplication.wrapContext(newBase));
    }
}
