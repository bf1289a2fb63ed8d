/*
 * Opens the main tab screen on its bonus tab and clicks each entry of BonusesFragment, checking
 * the intent each click starts: a mail chooser, store and browser links, the achievements map, and
 * the purchase screen for a given product. It also checks that some entries are removed from the
 * screen and others are kept but hidden.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.Preference;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.AchievementsMapActivity;
import com.velbetra.drinkwater.Activity.MainTabActivity;
import com.velbetra.drinkwater.Activity.PurchasesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BonusesFragmentTest {

    /**
     * Clicks go through the androidx Preference; the queue of started activities is then drained
     * so nothing left over reaches the next click, and the last intent taken is returned.
     */
    private Intent click(BonusesFragment fragment, String key) {
        ((Preference) fragment.findPreference(key)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).peekNextStartedActivity() != null) next = shadowOf(app).getNextStartedActivity();
        return next;
    }

    @Test
    public void entriesOpenMailStoreBrowserMapAndPurchase() {
        // Purchase state is loaded before the screen reads it.
        Purchases.loadPurchases(RuntimeEnvironment.getApplication());
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation_menu)).setSelectedItemId(R.id.nav_bonuse);
        // Selecting the bonus tab adds the fragment, and idling lets that transaction finish
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        BonusesFragment fragment = activity.getBonusesFragment();

        Intent mail = click(fragment, "feedback");
        // Feedback wraps a SENDTO mail intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(activity.getString(R.string.link_gold), click(fragment, "rateApp").getDataString());
        assertEquals("https://policy.example/privacy", click(fragment, "privacyPolicy").getDataString());
        assertEquals(AchievementsMapActivity.class.getName(), click(fragment, "achievements").getComponent().getClassName());
        Intent buy = click(fragment, "buy_drinks");
        assertEquals(PurchasesActivity.class.getName(), buy.getComponent().getClassName());
        // The product travels as its ordinal in the id extra, the same extra the purchase screen
        // is built with elsewhere.
        assertEquals(Product.CONSTRUCTOR_AND_DRINKS.ordinal(), buy.getIntExtra("id", -1));

        // These keys are removed from the screen, so the lookups return null.
        for (String key : new String[]{"BuyOption", "disableAds", "fullFunction", "giveMeCats", "ad_items_wt", "personalizationCheckBox"}) {
            assertNull(key, fragment.findPreference(key));
        }
        // These entries remain but are hidden.
        assertFalse(fragment.findPreference("buy_mascot_patrick").isVisible());
        assertFalse(fragment.findPreference("test_category").isVisible());
    }
}
