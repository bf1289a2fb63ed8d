/*
 * Drives the four-page onboarding pager. The next button turns the pages and becomes the ready
 * button on the last one, while back goes one page back and closes the screen from the first page.
 * On the settings page, the chosen units, sex, weight and reminder frequency are saved to
 * WaterPreferences before the tabs open. A recreate keeps that page and its input.
 */
package com.velbetra.drinkwater.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.viewpager.widget.ViewPager;
import com.velbetra.aquareminder.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import unnamed.WaterPreferences;

@RunWith(RobolectricTestRunner.class)
public class OnbordingActivityTest {
    /**
     * Built in field initialisers, so each test method gets a fresh activity, since JUnit makes a
     * new instance for each method.
     */
    private final OnbordingActivity onboarding = Robolectric.buildActivity(OnbordingActivity.class).setup().get();
    private final ViewPager pager = onboarding.findViewById(R.id.viewPager);
    private final Button next = onboarding.findViewById(R.id.button);

    private void tapNext(int times) {
        for (int i = 0; i < times; i++) {
            next.performClick();
            // Runs the posted page-change work before the next tap or check.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void nextAndBackTurnThePagesAndBackOnTheFirstPageCloses() {
        tapNext(1);
        assertEquals(1, pager.getCurrentItem());
        tapNext(2);
        assertEquals(3, pager.getCurrentItem());
        // Pages count from 0, so 3 is the last page, and its button reads ok_ready.
        assertEquals(onboarding.getString(R.string.ok_ready), next.getText().toString());

        onboarding.onBackPressed();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(onboarding.getString(R.string.next), next.getText().toString());
        onboarding.onBackPressed();
        onboarding.onBackPressed();
        // From page 2, two backs reach page 0 without closing; the next back closes.
        assertFalse(onboarding.isFinishing());
        onboarding.onBackPressed();
        assertTrue(onboarding.isFinishing());
        // Closing from the first page starts no other screen.
        assertNull(shadowOf(onboarding).getNextStartedActivity());
    }

    @Test
    public void settingsPageIsSavedBeforeTheTabsOpen() {
        WaterPreferences prefs = WaterPreferences.getInstance();
        // A first start in an English locale of a listed country picks lb and oz.
        assertEquals(R.id.lbUnit, prefs.getWeightUnit());
        assertEquals(64, prefs.getDailyGoal());
        tapNext(3);

        // These taps switch to kg and ml and set gender 0, as the assertions below confirm.
        onboarding.findViewById(R.id.units).performClick();
        onboarding.findViewById(R.id.label_sex).performClick();
        EditText weight = onboarding.findViewById(R.id.label_weight);
        weight.requestFocus();
        weight.setText("70");
        ((Spinner) onboarding.findViewById(R.id.notification_select)).setSelection(2);
        // Before this tap, spinner position 2 is chosen, which is stored as a frequency of 120. On
        // the last page, the tap saves everything and opens the tabs.
        tapNext(1);

        assertEquals(MainTabActivity.class.getName(),
                shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.isOnboardingShown());
        assertEquals(R.id.kgUnit, prefs.getWeightUnit());
        assertEquals(R.id.mlUnit, prefs.getLiquidUnitId());
        assertEquals(0, prefs.getGender());
        assertEquals(70f, prefs.getWeight(), 0f);
        // 70 kg with gender 0 gives a daily goal of 1700, with the water calculator switched on.
        assertEquals(1700, prefs.getDailyGoal());
        assertTrue(prefs.isWaterCalculatorEnabled());
        assertEquals("120", prefs.getNotificationsFrequency());
        assertFalse(prefs.isNotifyIfBeingLate());
    }

    @Test
    public void aRotationKeepsTheSettingsPageAndWhatIsTypedOnIt() {
        ActivityController<OnbordingActivity> controller = Robolectric.buildActivity(OnbordingActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.viewPager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one from saved state, as a rotation
        // does. The pager must come back on page 3, or label_weight would not be found.
        controller.recreate();
        OnbordingActivity rotated = controller.get();
        EditText weight = rotated.findViewById(R.id.label_weight);
        assertNotNull(weight);
        weight.requestFocus();
        weight.setText("80");
        rotated.findViewById(R.id.button).performClick();
        // The ready tap on the restored page saves the weight typed after the rotation.
        assertEquals(80f, WaterPreferences.getInstance().getWeight(), 0f);
    }
}
