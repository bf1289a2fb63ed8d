/*
 * Shows a settings-style screen of extras (feedback, rating, privacy policy and purchase options)
 * and routes taps on those entries to dialog and purchase helpers. The activity itself is the
 * click listener. The nested fragment inflates the preference XML, prunes the purchase and
 * pro-version categories from the screen, and attaches the hosting activity to the remaining
 * entries. onPreferenceClick then dispatches on each preference's key string. Both the fragment
 * and the click handler reach stored settings through WaterPreferences.getInstance(), which relies
 * on the instance that the activity's onCreate constructs.
 */
package com.velbetra.drinkwater.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import androidx.appcompat.app.AppCompatActivity;

import com.velbetra.aquareminder.R;

import unnamed.Product;
import unnamed.Purchases;
import unnamed.RatingPromptReceiver;
import unnamed.ReminderDialogs;
import unnamed.WaterPreferences;

/**
* Activity for giving user opportunity to purchase premium features.
*/

public class BonusActivity extends AppCompatActivity implements Preference.OnPreferenceClickListener
{
	//Реализация Preference.OnPreferenceClickListener для обработки покупки из списка покупок

	// LifeCycle
    //------------------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.bonus_layout);
		// The object is not kept; only its construction matters, because later code reaches the
		// preferences through WaterPreferences.getInstance().
		new WaterPreferences(this); // creates the preferences instance
	}


	@Override
	protected void attachBaseContext(Context base)
	{
		// The base context is passed through WaterTimeApplication.wrapContext before the
		// superclass attaches it, so everything this activity resolves goes through the wrapped
		// context.
		super.attachBaseContext(WaterTimeApplication.wrapContext(base));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}


	////////////////////////////////////////////////////////////////////////////////////
	//
	// Preferences on click listener
	//
	////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onPreferenceClick(Preference preference) {

		// Keys are compared in order with equals on getKey(), so a preference without a key would
		// throw here. A key that matches none of the branches falls through and is still reported
		// as handled.
		if (preference.getKey().equals("disableAds")) {// disable ads

			ReminderDialogs.purchase(BonusActivity.this, Product.DISABLE_ADS);

		}
		else if (preference.getKey().equals("disableAdsTemporary")) {// disable ads temporarily

			ReminderDialogs.disableAdsTemporary(BonusActivity.this);
		}
		else if (preference.getKey().equals("buyEmotionSet")) {// buy cats

			ReminderDialogs.purchase(BonusActivity.this, Product.EMOTION_SET);
		}
		else if (preference.getKey().equals("feedback"))// feedback
		{
			ReminderDialogs.sendFeedback(BonusActivity.this);
		}
		else if (preference.getKey().equals("rateApp"))// rate app
		{
			ReminderDialogs.rateApp(BonusActivity.this);
		}
		else if (preference.getKey().equals("downloadPro")) {// download pro version

			ReminderDialogs.downloadProVersion(BonusActivity.this);
		}
		else if (preference.getKey().equals("fullFunction"))// buy premium
		{
			ReminderDialogs.purchase(BonusActivity.this, Product.FULL);
		}
		else if (preference.getKey().equals("privacyPolicy"))// privacy policy
		{
			// ACTION_VIEW with an https Uri lets the system pick a handler; startActivity throws
			// ActivityNotFoundException when no installed app can open it.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy"));
			startActivity(intent);
		}
		else if (preference.getKey().equals("personalizationCheckBox")) {
			final CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference; //personalization toggle checkBox

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Only the positive button yields true. The negative button records
					// non-personalized consent, and any other button, such as neutral, leaves
					// consent unchanged yet still unchecks the box.
					final boolean newValue = which == DialogInterface.BUTTON_POSITIVE;// positive = enable
					if (which == DialogInterface.BUTTON_POSITIVE)
					{
						WaterPreferences.getInstance().setPersonalizedConsent();
					}
					else if (which == DialogInterface.BUTTON_NEGATIVE)
					{
						WaterPreferences.getInstance().setNonPersonalizedConsent();
					}

					checkBoxPreference.setChecked(newValue);
					dialog.dismiss();
				}
			};

			// ask for confirmation
			RatingPromptReceiver.showPrivacyDialog(BonusActivity.this, null);
		}

		// Returning true for every key tells the framework the click was consumed.
		return true;

	}
	// preferences fragment

	public static class PurchasesFragment extends PreferenceFragment
	{
		/**
		 * These four hold the purchase entries looked up in onCreate; after the categories are
		 * pruned they are set back to null.
		 */
		Preference disableAdsPreference;
		Preference disableAdsTemporaryPreference;
		Preference buyEmotionSetPreference;	// buy cats
		Preference fullFunctionPreference;    // buy premium

		@Override
		public void onDestroy()
		{
			super.onDestroy();
		}

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			BonusActivity bonusActivity = (BonusActivity) getActivity();

            // Inflating the XML must happen before any findPreference call, otherwise every lookup
            // returns null.
            addPreferencesFromResource(R.xml.pref_purchases_screen);

			// Remove the purchase and pro version preferences
			disableAdsPreference = findPreference("disableAds");
			disableAdsTemporaryPreference = findPreference("disableAdsTemporary");
			buyEmotionSetPreference = findPreference("buyEmotionSet");
			fullFunctionPreference = findPreference("fullFunction");
			Preference feedbackPreference = findPreference("feedback");
			Preference rateAppPreference = findPreference("rateApp");
			Preference downloadProPreference = findPreference("downloadPro");
			Preference privacyPolicyPreference = findPreference("privacyPolicy");

			// The casts assume the XML defines these keys as categories; a missing key gives null,
			// and the removePreference calls below would throw a NullPointerException.
			PreferenceCategory buyOptionsPreferenceCategory = (PreferenceCategory) findPreference("BuyOption");
			PreferenceCategory proVersionPreferenceCategory = (PreferenceCategory) findPreference("ProVersion");
			findPreference("feedback_category");
			PreferenceScreen preferenceScreen = this.getPreferenceScreen();

			//------- Eliminate Pro version categories from PREFERENCES
			buyOptionsPreferenceCategory.removePreference(findPreference("giveMeCats"));
			// Children are detached from their category first, then the emptied categories are
			// detached from the screen, so no purchase or pro-version entry stays visible.
			buyOptionsPreferenceCategory.removePreference(disableAdsPreference);
			buyOptionsPreferenceCategory.removePreference(disableAdsTemporaryPreference);
			buyOptionsPreferenceCategory.removePreference(buyEmotionSetPreference);
			buyOptionsPreferenceCategory.removePreference(fullFunctionPreference);

			proVersionPreferenceCategory.removePreference(downloadProPreference); //eliminate download pro version

			//---- Eliminate last categories
			preferenceScreen.removePreference(proVersionPreferenceCategory);
			preferenceScreen.removePreference(buyOptionsPreferenceCategory);
			fullFunctionPreference = null;
			buyEmotionSetPreference = null;
			disableAdsTemporaryPreference = null;
			disableAdsPreference = null;

			Preference disableAds = this.disableAdsPreference;
			Preference disableAdsTemporary = this.disableAdsTemporaryPreference;
			Preference buyEmotionSet = this.buyEmotionSetPreference;
			Preference buyPremium = this.fullFunctionPreference;

			if (disableAdsTemporary != null)
				disableAdsTemporary.setOnPreferenceClickListener(bonusActivity);// disable ads temporarily

			if (buyEmotionSet != null)
				buyEmotionSet.setOnPreferenceClickListener(bonusActivity);// buy cats

			if (buyPremium != null)
				buyPremium.setOnPreferenceClickListener(bonusActivity);// buy premium

			if (disableAds != null)
				disableAds.setOnPreferenceClickListener(bonusActivity);// disable ads

			// disable the preferences of products that are already bought
			boolean adsTemporarilyDisabled = WaterPreferences.getInstance().isAdsTemporarilyDisabled();

			if (disableAdsTemporaryPreference != null) {
				disableAdsTemporaryPreference.setEnabled(!adsTemporarilyDisabled);
			}

			if (buyEmotionSetPreference != null) {

				// Any one of three sources counts as owning the set. Example: with only the full
				// version owned, isFullVersion() is true, so emotionSetBought is true and the
				// entry is disabled.
				boolean emotionSetBought = Purchases.isPurchased(Product.EMOTION_SET) || Purchases.isFullVersion() || WaterPreferences.getInstance().isPrizeCodeActivated();

				buyEmotionSetPreference.setEnabled(!emotionSetBought);

			}

			if (fullFunctionPreference != null) {
				// Full access counts as owned either directly or when both separately sold
				// products are owned. Owning only DISABLE_ADS leaves this entry enabled.
				boolean fullFunctionBought = Purchases.isFullVersion() || (Purchases.isPurchased(Product.DISABLE_ADS) && Purchases.isPurchased(Product.EMOTION_SET));

				fullFunctionPreference.setEnabled(!fullFunctionBought);
			}

			if (disableAdsPreference != null) {
				boolean adsDisabled = Purchases.isPurchased(Product.DISABLE_ADS) || Purchases.isFullVersion();

				disableAdsPreference.setEnabled(!adsDisabled);
			}

			// Unlike rateApp, these two are used without a null check, so the XML must contain the
			// feedback and privacyPolicy keys.
			feedbackPreference.setOnPreferenceClickListener(bonusActivity);
			privacyPolicyPreference.setOnPreferenceClickListener(bonusActivity);

			if (rateAppPreference != null) {
				// The two summary strings are joined with a newline, giving a two-line summary.
				SettingsActivity.setSummaryText(rateAppPreference, String.format("%s\n%s", bonusActivity.getString(R.string.pref_summary_rate_app_1), bonusActivity.getString(R.string.pref_summary_rate_app_2)));
				rateAppPreference.setOnPreferenceClickListener(bonusActivity);
			}

		}

		@Override
		public void onResume() {

			super.onResume();
			// On the first resume the checkbox is found and removed from feedback_category. On
			// later resumes findPreference returns null, so the removal is skipped.
			CheckBoxPreference personalization = (CheckBoxPreference) findPreference("personalizationCheckBox");

			if (personalization != null) {

				PreferenceCategory category = (PreferenceCategory) findPreference("feedback_category");

				category.removePreference(personalization);

			}

		}


	}
    }
