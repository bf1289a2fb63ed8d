/*
 * Covers choosing a mascot from the water tab and unlocking locked ones. The first test
 * long-clicks the mascot image on the tabs and builds the selection screen from the intent that
 * starts. It checks which mascots are free or locked after a seven-day goal record, tries both
 * kinds of locked entry, picks one, and checks that the tab shows its image on resume. The second
 * test enters a wrong prize code and then the right one.
 */
package com.velbetra.drinkwater.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velbetra.aquareminder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.DateTimeUtils;
import unnamed.DeviceIdHelper;
import unnamed.ItemAvailability;
import unnamed.ItemState;
import unnamed.Mascot;
import unnamed.MascotMood;
import unnamed.Purchases;
import unnamed.ScreenNavigator;
import unnamed.WaterPreferences;

@RunWith(RobolectricTestRunner.class)
public class MascotSelectActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Loads the purchase state that mascot availability is read from before each test.
        Purchases.loadPurchases(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsMascotsChoosesOneForTheWaterTabAndBuysLockedOnes() {
        // Records seven days with the goal met, as of today, which unlocks PEN.
        WaterPreferences.saveDaysWithGoal(7, DateTimeUtils.today());
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        idle();
        main.get().findViewById(R.id.imageView).performLongClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Other activities may start at launch or on the long-click, so intents are skipped until
        // the selection screen's turns up.
        while (!MascotSelectActivity.class.getName().equals(intent.getComponent().getClassName()))
            intent = shadowOf(main.get()).getNextStartedActivity();
        // The tabs are paused while the selection screen is in front. They are resumed after it
        // closes so they show the chosen mascot.
        main.pause();
        MascotSelectActivity screen = Robolectric.buildActivity(MascotSelectActivity.class, intent).setup().get();
        idle();
        ViewGroup active = screen.findViewById(R.id.list_active);
        ViewGroup locked = screen.findViewById(R.id.list_inactive);
        assertEquals(2, active.getChildCount()); // PORING, PEN (7-day record); cube, star, pink hidden
        assertEquals(4, locked.getChildCount()); // CAT_RED, CAT_GREY, DOG, PORING_GREEN
        // The second locked entry, the grey cat, carries the get label on its button.
        assertEquals(screen.getString(R.string.get_title), ((Button) locked.getChildAt(1).findViewById(R.id.button)).getText());

        locked.getChildAt(0).findViewById(R.id.container).performClick();
        idle();
        // Clicking the first locked mascot logs a DISABLE_AD entry naming its product, and the
        // test uses that log as its evidence.
        assertTrue(ShadowLog.getLogsForTag("DISABLE_AD").get(0).msg.contains("mascot_orange_cat"));
        locked.getChildAt(1).findViewById(R.id.container).performClick();
        // The grey cat's entry opens the prize screen, started from the application context.
        assertEquals(PrizeCatsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        active.getChildAt(1).findViewById(R.id.container).performClick();
        // Index 1 of the active list is PEN, and choosing it stores it as the current emotion set
        // at once.
        assertEquals(Mascot.PEN, WaterPreferences.getInstance().getCurrentEmotionSet());
        screen.findViewById(R.id.button_close).performClick();
        assertTrue(screen.isFinishing());
        main.resume();
        idle();
        int shown = shadowOf(((ImageView) main.get().findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
        boolean pen = false;
        // The drawable is checked against every mood image of PEN, because the test does not fix
        // which mood shows.
        for (MascotMood mood : MascotMood.values()) pen |= Mascot.PEN.getMoodImage(mood) == shown;
        assertTrue(pen);
    }

    @Test
    public void prizeCodeWrongShowsErrorRightGrantsTheGreyCat() {
        Robolectric.buildActivity(MainTabActivity.class).setup();
        ScreenNavigator.startPrizeCats();
        PrizeCatsActivity screen = Robolectric.buildActivity(PrizeCatsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        EditText code = screen.findViewById(R.id.prizeCodeEditText);

        code.setText("wrong");
        screen.findViewById(R.id.activationCodeButton).performClick();
        assertEquals(screen.getString(R.string.invalid_prize_code_was_typed), ShadowToast.getTextOfLatestToast());
        assertFalse(WaterPreferences.getInstance().isPrizeCodeActivated());
        // A wrong code leaves the grey cat in the GET state.
        assertEquals(ItemState.GET, ItemAvailability.getAvailability(Mascot.CAT_GREY));

        // The right code is the device's hashed id.
        code.setText(DeviceIdHelper.getHashedDeviceId(app));
        screen.findViewById(R.id.activationCodeButton).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertTrue(WaterPreferences.getInstance().isPrizeCodeActivated());
        // Activation makes both cats available and selects the grey one as the current mascot.
        assertEquals(ItemState.AVAILABLE, ItemAvailability.getAvailability(Mascot.CAT_GREY));
        assertEquals(ItemState.AVAILABLE, ItemAvailability.getAvailability(Mascot.CAT_RED));
        assertEquals(Mascot.CAT_GREY, WaterPreferences.getInstance().getCurrentEmotionSet());
    }
}
