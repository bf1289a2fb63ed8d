/*
 * Builds the bonus screen under Robolectric and checks its preference fragment: the purchase and
 * pro-version entries must be absent, while the feedback, rating and privacy entries stay. Each
 * remaining entry is clicked through its own click listener, and the test then reads the intent
 * the activity started from the activity's shadow.
 */
package com.velbetra.drinkwater.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.velbetra.aquareminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BonusActivityTest {

    @Test
    public void feedbackRateAndPrivacyWithoutPurchaseEntries() {
        BonusActivity activity = Robolectric.buildActivity(BonusActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.bonus_fragment);
        // The code takes the purchase and pro-version entries off this screen, and the
        // personalisation box on resume.
        for (String key : new String[]{"BuyOption", "disableAds", "fullFunction", "ProVersion", "downloadPro", "personalizationCheckBox"}) {
            // The key doubles as the assertion message, so a failure names the entry that is still
            // present.
            assertNull(key, fragment.findPreference(key));
        }
        Preference rate = fragment.findPreference("rateApp");
        assertEquals("Do you like the app?\nTell others about it in the store.", rate.getSummary().toString());

        Intent mail = click(activity, fragment, "feedback");
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        // The feedback entry wraps a mailto intent in a chooser, so the scheme is read from the
        // inner intent stored under EXTRA_INTENT.
        assertEquals("mailto", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());
        assertEquals(activity.getString(R.string.link_gold), click(activity, fragment, "rateApp").getDataString());
        assertEquals("https://policy.example/privacy", click(activity, fragment, "privacyPolicy").getDataString());
    }

    private static Intent click(BonusActivity activity, PreferenceFragment fragment, String key) {
        Preference preference = fragment.findPreference(key);
        // Calls the listener directly instead of clicking a view, so the fragment needs no layout
        // pass. A preference with no listener set would throw a NullPointerException here.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        // Takes the next queued started intent. Each click is read right after it, so intents from
        // different entries never mix.
        return shadowOf(activity).getNextStartedActivity();
    }
}
