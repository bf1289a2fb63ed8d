/*
 * Walks through the rating prompt the main screen shows when its like time is due. The first
 * dialog asks whether the app is liked, and the answer leads to a rate dialog or a feedback
 * dialog. Remind-later answers push the stored like time forward, which the test reads straight
 * from the default shared preferences. The final rate answer opens the store link.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles so the dialog is shown, checks its message, presses the button, then idles again so
     * the next dialog is ready.
     */
    private static AlertDialog answer(int expectedMessage, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(expectedMessage), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private long snoozedFor() {
        // Milliseconds from now until the stored like time, with 0 as the fallback when the key is
        // absent.
        return PreferenceManager.getDefaultSharedPreferences(app).getLong("likeTime", 0) - System.currentTimeMillis();
    }

    @Test
    public void doYouLikeLeadsToRateOrFeedbackWithRemindLaterTimers() {
        // Makes the prompt due before the tabs open; later rounds repeat this with pause and
        // resume to show it again.
        new WaterPreferences(app).setLikeTime(-1000);
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        answer(R.string.do_You_Like_App, AlertDialog.BUTTON_POSITIVE);
        // Yes followed by later snoozes for 3 days, and later followed by later snoozes for 10.
        // Each check allows one minute of drift.
        answer(R.string.can_You_Rate_App, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(Math.abs(snoozedFor() - 3 * DateUtils.DAY_IN_MILLIS) < 60000);

        WaterPreferences.getInstance().setLikeTime(-1000);
        main.pause().resume();
        answer(R.string.do_You_Like_App, AlertDialog.BUTTON_NEUTRAL);
        answer(R.string.can_You_Give_Feedback, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(Math.abs(snoozedFor() - 10 * DateUtils.DAY_IN_MILLIS) < 60000);

        WaterPreferences.getInstance().setLikeTime(-1000);
        main.pause().resume();
        answer(R.string.do_You_Like_App, AlertDialog.BUTTON_POSITIVE);
        answer(R.string.can_You_Rate_App, AlertDialog.BUTTON_POSITIVE);
        // Other activities may have been started as well, so the queue is drained and the last
        // intent is expected to carry the store link.
        Intent store = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).peekNextStartedActivity() != null) store = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getString(R.string.link_gold), store.getDataString());
        // After rating, the like time is no longer reached, so the prompt stays hidden.
        assertFalse(WaterPreferences.getInstance().isLikeTimeReached());
    }
}
