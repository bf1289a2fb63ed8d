/*
 * Splash screen that creates the preferences, then waits on a background executor while
 * application services start. It then returns to the main thread to settle ad consent and open
 * either onboarding or the main tabs. The wait is an 80 ms pause, followed by 2000 ms on first
 * start or 300 ms otherwise. A privacy dialog may be shown first; otherwise the next screen opens
 * at once.
 */
package com.velbetra.drinkwater.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.ads.consent.ConsentStatus;
import com.velbetra.aquareminder.R;

import androidx.appcompat.app.AppCompatActivity;
import unnamed.RatingPromptReceiver;
import unnamed.DateTimeUtils;
import unnamed.TriState;
import unnamed.WaterPreferences;

public class LaunchActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The new object is not kept. The rest of the class reads preferences through
        // WaterPreferences.getInstance().
        new WaterPreferences(this);

        // today() is compared as a single int against a fixed number. Smaller values pick the
        // alternate launch layout.
        if (DateTimeUtils.today() < 20190114) {
            setContentView(R.layout.launch_screen_ny);
        } else {
            setContentView(R.layout.launch_screen);
        }

        WaterTimeApplication.getExecutor().execute(() -> loadAndLaunch());
    }

    private void loadAndLaunch() {
        // Runs on the executor, so the sleeps and service start-up do not block the splash from
        // drawing.
        SystemClock.sleep(80);
        WaterTimeApplication.initServices();

        int sleepTime = WaterPreferences.getInstance().isFirstStart() ? 2000 : 300;
        SystemClock.sleep(sleepTime);

        // Consent handling shows dialogs and starts activities, so it is posted back to the main
        // thread.
        WaterTimeApplication.getMainHandler().post(() -> checkConsent());
    }

    @Override
    public void onBackPressed() {
        // Back on the splash closes the whole task, not only this screen.
        finishAffinity();
    }

    private void checkConsent() {
        // Left with back or recreated during the delay: the splash shown now, if any, goes on.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // When the policy is neither accepted nor unknown, ads fall back to non-personalized and
        // the dialog is shown. The next screen opens only once the dialog is dismissed.
        if (!WaterPreferences.getInstance().isPrivacyPolicyAccepted() &&
            !WaterPreferences.getInstance().isPrivacyPolicyUnknown()) {

            showConsentDialog();
            WaterTimeApplication.getConsentInformation().setConsentStatus(
                    ConsentStatus.NON_PERSONALIZED);
        } else if (WaterPreferences.getInstance().getUserFromEuropeStatus() == TriState.NO
            && !WaterPreferences.getInstance().isPrivacyPolicyNotEU()) {

            // A user first seen as non-EU gets personalized consent once. The stored flag then
            // keeps this branch from running again.
            WaterTimeApplication.getConsentInformation().setConsentStatus(ConsentStatus.PERSONALIZED);
            WaterPreferences.getInstance().setPrivacyPolicyNotEU(true);
            openNextScreen();
        } else {
            openNextScreen();
        }
    }

    private void onConsentDismissed(DialogInterface dialog) {
        openNextScreen();
    }

    private void showConsentDialog() {
        RatingPromptReceiver.showPrivacyDialog(this,
                (dialog) -> onConsentDismissed(dialog));
    }

    private void openNextScreen() {
        if (!WaterPreferences.getInstance().isOnboardingShown()) {
            startActivity(new Intent(this, OnbordingActivity.class));
        } else {
            startActivity(new Intent(this, MainTabActivity.class));
        }

        // The guard avoids calling finish again when the activity is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }
}
