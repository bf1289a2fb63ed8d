/*
 * Lets the user redeem a prize code. The activation button is enabled only while the input is
 * non-empty. Pressing it compares the typed text with the hashed device id from DeviceIdHelper. On
 * a match it resets app state, sends three broadcasts and closes; otherwise it shows a toast. The
 * other two buttons close the screen or open a URL from resources.
 */
package com.velbetra.drinkwater.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velbetra.aquareminder.R;

import unnamed.DeviceIdHelper;
import androidx.fragment.app.FragmentActivity;

public class PrizeCatsActivity extends FragmentActivity {
    private EditText prizeCodeInput;
    private Button activationButton;

    /**
     * One listener serves all three buttons and dispatches on view id; ids not listed fall to
     * default and do nothing.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.buttonBack:
                    finish();
                    break;

                case R.id.activationCodeButton:
                    String activationCode = prizeCodeInput.getText().toString();
                    String deviceId = DeviceIdHelper.getHashedDeviceId(getApplicationContext());

                    // Exact, case-sensitive match on the whole text with no trimming, so a
                    // trailing space fails.
                    if (activationCode.equals(deviceId)) {
                        // The state reset runs before the broadcasts are sent, so receivers act
                        // after it.
                        DeviceIdHelper.resetAppState();
                        sendBroadcast(new Intent("com.velbetra.aquaremindercom.velbetra.drinkwater.PresentPrize"));
                        sendBroadcast(new Intent("com.velbetra.aquaremindercom.velbetra.drinkwater.NoMorePrizeCodes"));
                        sendBroadcast(new Intent("com.velbetra.aquareminderPurchases.UPDATE_PURCHASES_LAYOUT"));

                        finish();
                    } else {
                        //failed to check activation code. Show toast about wrong code
                        Toast.makeText(getApplicationContext(), R.string.invalid_prize_code_was_typed, Toast.LENGTH_SHORT).show();
                    }

                    break;

                case R.id.goToGooglePlay:
                    String url = getResources().getString(R.string.url2048search);
                    // ACTION_VIEW with the parsed URL lets the system choose an app that handles
                    // it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by WaterTimeApplication.wrapContext before the activity
        // uses it, so resources loaded here come from the wrapped context.
        super.attachBaseContext(WaterTimeApplication.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cat_prize_activity);

        prizeCodeInput = (EditText) findViewById(R.id.prizeCodeEditText);
        activationButton = (Button) findViewById(R.id.activationCodeButton);

        View gotoGooglePlay = findViewById(R.id.goToGooglePlay);
        View buttonBack = findViewById(R.id.buttonBack);

        activationButton.setOnClickListener(buttonClickListener);
        gotoGooglePlay.setOnClickListener(buttonClickListener);
        buttonBack.setOnClickListener(buttonClickListener);

        // Called once before the watcher is added, so the button starts in the right state: an
        // empty field gives alpha 0.4 and disabled.
        updateButtonState();
        prizeCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Empty text dims the button to 40% and disables clicks; any character restores full opacity
     * and enables it.
     */
    private void updateButtonState() {
        if (prizeCodeInput.getText().length() == 0) {
            activationButton.setAlpha(0.4f);
            activationButton.setEnabled(false);
        } else {
            activationButton.setAlpha(1f);
            activationButton.setEnabled(true);
        }
    }
}
