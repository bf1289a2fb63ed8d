/*
 * Robolectric test of the cross-promotion banner flow. The main screen hides the promo mascot
 * while its banner deadline is in the future, shows it once the deadline has passed, and opens the
 * banner screen when it is clicked. On the banner, the get button opens one of two links from
 * string resources and finishes, while the close button finishes without launching anything.
 */
package com.velbetra.drinkwater.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;

import com.velbetra.aquareminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import unnamed.WaterPreferences;

@RunWith(RobolectricTestRunner.class)
public class BannerActivityTest {

    @Test
    public void crossPromotionShowsWhenDueOpensItsStoreLinkAndCloses() {
        // A deadline one day ahead keeps the mascot hidden on the first layout.
        new WaterPreferences(RuntimeEnvironment.getApplication()).setBannerTime(DateUtils.DAY_IN_MILLIS);
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View mascot = main.get().findViewById(R.id.pt_mascot);
        assertEquals(View.GONE, mascot.getVisibility());

        // A deadline one second in the past makes shouldShowPtMascot true, and the pause and
        // resume makes the screen check again.
        WaterPreferences.getInstance().setBannerTime(-1000);
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mascot.getVisibility());
        mascot.performClick();
        Intent banner = shadowOf(main.get()).getNextStartedActivity();
        // The click can start other activities before the banner, so earlier intents are skipped
        // until the banner's own intent comes up.
        while (!BannerActivity.class.getName().equals(banner.getComponent().getClassName()))
            banner = shadowOf(main.get()).getNextStartedActivity();

        // The same banner intent builds two fresh instances, one for each button.
        BannerActivity shown = Robolectric.buildActivity(BannerActivity.class, banner).setup().get();
        shown.findViewById(R.id.button_get).performClick();
        Intent link = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Either link is accepted, so the test passes whichever promotion is shown.
        assertTrue(Arrays.asList(shown.getString(R.string.urlPillsTime), shown.getString(R.string.url2048)).contains(link.getDataString()));
        assertTrue(shown.isFinishing());

        BannerActivity closed = Robolectric.buildActivity(BannerActivity.class, banner).setup().get();
        closed.findViewById(R.id.button_close).performClick();
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());
    }
}
