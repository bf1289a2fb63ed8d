/*
 * launch walks the app's start as a chain of activities, building each one with the intent the
 * previous one started. waitForNext answers dialogs and presses the Next button until another
 * start appears. The chain stops after ten activities or when no further start comes. dump then
 * prints the visible view tree of the last one, each line with its id name and text.
 */
package com.velbetra.drinkwater.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: the start. Does the host's part under Robolectric: launches the launcher activity as a
 * launcher does, lets its background start finish, answers the first-run privacy notice, follows each
 * activity that is started (onboarding on a first start: Next on every page; then the tabs) and prints
 * the screen it ends on. The name does not match surefire's default includes; run it with
 * `mvn -q test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The package manager gives the same launch intent a launcher would use.
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity current = null;
        for (int step = 0; step < 10 && intent != null; step++) {
            // asSubclass fails at once if the started component is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("[start] " + cls.getSimpleName());
            current = Robolectric.buildActivity(cls, intent).setup().get();
            intent = waitForNext(current);
        }
        System.out.println("[start] ends on " + current.getClass().getSimpleName());
        dump(current.getWindow().getDecorView(), "");
    }

    /** Idles the main looper (and lets the app's executor run) until the activity starts another. */
    private static Intent waitForNext(Activity activity) throws InterruptedException {
        // getIdentifier returns 0 when the app has no view id named button, which turns off the
        // Next press below.
        int nextButton = activity.getResources().getIdentifier("button", "id", activity.getPackageName());
        // Up to 200 rounds, and only rounds where nothing happened sleep 50 ms, so background work
        // gets about ten seconds of idle time to finish.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A started activity is checked first, so it ends the wait before any dialog or button
            // handling.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dismissed dialog stays the latest one, so isShowing keeps it from being answered
            // again.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("[start] dialog answered");
                if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                else dialog.dismiss();
                continue;
            }
            View button = activity.findViewById(nextButton);
            if (nextButton != 0 && button != null && button.isShown()) {
                System.out.println("[start] " + activity.getClass().getSimpleName() + ": " + ((TextView) button).getText());
                button.performClick();
                continue;
            }
            Thread.sleep(50);
        }
        // Returning null tells launch that this activity never started another.
        return null;
    }

    private static void dump(View v, String indent) {
        // Invisible and gone views are skipped along with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        // Views without an id (-1) are skipped; ids with no resource entry make the name lookup
        // throw and are printed without a name.
        if (v.getId() > 0) {
            try { id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { id = ""; }
        }
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println("[screen] " + indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
