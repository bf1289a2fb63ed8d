/*
 * Checks where the splash screen goes next. On a first start it shows a privacy notice that cannot
 * be cancelled, and accepting it opens onboarding; a later start goes straight to the tabs. The
 * splash starts its next screen from a background task, so waitForSplash alternates main-looper
 * idles with short sleeps until an intent or a dialog appears. The second test also fills the
 * shared application executor with blocked tasks, so the splash's own task runs only after the
 * splash is destroyed.
 */
package com.velbetra.drinkwater.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import unnamed.WaterPreferences;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /** Lets the splash's background start run until it shows the notice or opens a screen. */
    private static Intent waitForSplash(LaunchActivity launch) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds, before giving up with null.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(launch).getNextStartedActivity();
            // Returns null once the notice is up, since the notice starts no screen of its own.
            if (next != null || ShadowAlertDialog.getLatestAlertDialog() != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void firstStartShowsThePrivacyNoticeThenOnboarding() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNull(waitForSplash(launch));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertFalse(shadowOf(notice).isCancelable());
        // Shown once: a later start goes on without it (laterStartOpensTheTabs).
        assertTrue(WaterPreferences.getInstance().isPrivacyPolicyUnknown());

        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(OnbordingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void laterStartOpensTheTabs_butNotFromAClosedSplash() throws Exception {
        WaterPreferences prefs = WaterPreferences.getInstance();
        // Puts the preferences into a later-start state: first start used up and onboarding seen.
        // The privacy flag is left set, yet no notice may appear.
        prefs.checkAndClearFirstStart();
        prefs.setPrivacyPolicyUnknown(true);
        prefs.setOnboardingShown();

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = waitForSplash(launch);
        assertNotNull(next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Left (back, or a rotation) during the delay: the closed splash opens nothing. Its task
        // waits behind three busy ones until the splash is closed.
        CountDownLatch closed = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            WaterTimeApplication.getExecutor().execute(() -> {
                try {
                    // Each task holds its executor thread until the latch opens, and the latch
                    // opens only after the second splash is destroyed.
                    closed.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        // The whole lifecycle, through destroy, runs before countDown, so the splash's queued task
        // finds a closed activity.
        LaunchActivity left = Robolectric.buildActivity(LaunchActivity.class).setup().pause().stop().destroy().get();
        closed.countDown();
        // No dialog has been shown in this test, so null here means the closed splash opened no
        // screen.
        assertNull(waitForSplash(left));
    }
}
