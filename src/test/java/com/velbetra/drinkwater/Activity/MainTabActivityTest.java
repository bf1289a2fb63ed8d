/*
 * Checks the bottom navigation host. Each menu item, clicked in turn, puts its own fragment class
 * into the content container, and the water page is shown first. A second test starts the host
 * from the intent sent by the widget's buy action. It expects the full-version purchase offer to
 * start once the main looper has run.
 */
package com.velbetra.drinkwater.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.velbetra.aquareminder.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.BonusesFragment;
import unnamed.GeneralSettingsFragment;
import unnamed.Product;
import unnamed.RingtoneSettingsFragment;
import unnamed.StatisticFragment;
import unnamed.WaterMainFragment;
import unnamed.WaterReminder;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachBottomNavigationItemShowsItsTab() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Commits the first fragment transaction, so the content container holds the water page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WaterMainFragment.class, tabs.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getClass());

        // Items and expected fragments are paired by index. The water item comes last, so
        // switching back to the first tab is covered too.
        int[] items = {R.id.nav_bonuse, R.id.nav_notifications, R.id.nav_settings, R.id.nav_statistic, R.id.nav_water};
        Class<?>[] shown = {BonusesFragment.class, RingtoneSettingsFragment.class, GeneralSettingsFragment.class,
                StatisticFragment.class, WaterMainFragment.class};
        for (int i = 0; i < items.length; i++) {
            tabs.findViewById(items[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[i], tabs.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getClass());
        }
    }

    @Test
    public void widgetBuyActionOpensTheFullVersionOfferOnceTheStoreAnswers() {
        // openBuyWidget starts an activity from the application, and that intent then becomes the
        // host's launch intent.
        WaterReminder.openBuyWidget(app);
        Intent fromWidget = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(MainTabActivity.class, fromWidget).setup();
        // The offer is not started during setup, only from work posted to the main looper, so the
        // looper must run before the check.
        shadowOf(Looper.getMainLooper()).idle();

        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(PurchasesActivity.class.getName(), offer.getComponent().getClassName());
        // The product travels as its enum ordinal under the id extra; -1 means the extra is
        // missing.
        assertEquals(Product.FULL.ordinal(), offer.getIntExtra("id", -1));
    }
}
