/*
 * Robolectric tests for the achievements map, each run after storing a streak of seven days that
 * ends today. One test checks that two entry points on the tabbed main screen open the map. The
 * other checks that the map tells a reached milestone from an unreached one, both in its buttons
 * and in their detail dialogs. Helpers advance the main looper, open a milestone's dialog and read
 * view visibility.
 */
package com.velbetra.drinkwater.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.velbetra.aquareminder.R;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import unnamed.DateTimeUtils;
import unnamed.WaterPreferences;

@RunWith(RobolectricTestRunner.class)
public class AchievementsMapActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void reachSevenDaysToday() {
        // Builds the shared object first, because saveDaysWithGoal works through getInstance.
        // Seven days becomes the new record, which can stamp the achievements time.
        new WaterPreferences(ctx);
        WaterPreferences.saveDaysWithGoal(7, DateTimeUtils.today());
    }

    private static void idle() {
        // Advances the main looper's clock by 500 ms so posted and delayed UI work runs before any
        // view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void assertOpensMap(Activity from) {
        // getNextStartedActivity consumes the intent, so each call checks the next launch in
        // order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(AchievementsMapActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void statisticAndBadgeOpenTheMap() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle();
        tabs.findViewById(R.id.star_anim).performClick();
        // The star opens a dialog, and that dialog's achievements button launches the map.
        ShadowDialog.getLatestDialog().findViewById(R.id.go_to_achievements).performClick();
        assertOpensMap(tabs);

        tabs.openStatistic();
        idle();
        tabs.findViewById(R.id.button_achievements).performClick();
        assertOpensMap(tabs);
        // The Bonuses entry: BonusesFragmentTest.
    }

    private static Dialog open(Activity map, int buttonId) {
        // Each milestone button is a container, so the click goes to the inner view with id
        // button.
        map.findViewById(buttonId).findViewById(R.id.button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static int visibility(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void reachedAndUnreachedMilestonesDiffer() {
        Activity map = Robolectric.buildActivity(AchievementsMapActivity.class,
                new Intent(ctx, AchievementsMapActivity.class)).setup().get();
        idle();
        assertEquals(View.VISIBLE, map.findViewById(R.id.button_7).findViewById(R.id.active).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.button_10).findViewById(R.id.inactive).getVisibility());

        Dialog reached = open(map, R.id.button_7);
        assertEquals(ctx.getString(R.string.days_in_the_row_7), ((TextView) reached.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, visibility(reached, R.id.title));
        assertEquals(View.VISIBLE, visibility(reached, R.id.reward_assistant));
        assertEquals(View.VISIBLE, visibility(reached, R.id.reward_sale_text));
        // Opening the reached record clears the news flag that was set when the streak was saved.
        assertFalse("opening the record milestone clears its news", WaterPreferences.getInstance().hasRecentAchievements());
        reached.findViewById(R.id.button).performClick();
        assertFalse(reached.isShowing());

        Dialog unreached = open(map, R.id.button_21);
        assertEquals(ctx.getString(R.string.days_in_the_row_21_subtitle), ((TextView) unreached.findViewById(R.id.desc)).getText().toString());
        assertEquals(View.GONE, visibility(unreached, R.id.title));
        assertEquals(View.VISIBLE, visibility(unreached, R.id.reward_gift));
        assertEquals(View.GONE, visibility(unreached, R.id.reward_assistant));
        // With seven days reached, the 21-day milestone is 21 − 7 = 14 days away.
        assertEquals(ctx.getString(R.string.next_reward_in_days_2, 14), ((TextView) unreached.findViewById(R.id.time_to_achievements)).getText().toString());

        map.findViewById(R.id.button_close).performClick();
        assertTrue(map.isFinishing());
    }
}
