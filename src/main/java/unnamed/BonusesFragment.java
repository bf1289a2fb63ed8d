/*
 * Builds a preference screen of bonuses, purchase offers, feedback links and achievements from an
 * XML resource, then strips out several entries before the user sees it. onCreate inflates the
 * resource, removes the ad, emotion-set, full-version and cube-mascot entries and their category,
 * and then runs the setup helpers in order. Every click listener set here is this fragment, so
 * each tap lands in onPreferenceClick, which branches on the preference key to a navigation,
 * purchase or broadcast call. The stored purchase state is read again in onResume, so the offer
 * buttons follow it each time the fragment resumes. The static send* helpers each broadcast one
 * fixed action string with no extras.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.velbetra.aquareminder.R;

public class BonusesFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener {

    /**
     * Looked up once in onCreate; the four ad, emotion-set and full-version fields are set to null
     * there after their entries are removed, so every later null check on them skips that entry.
     */
    private Preference disableAdsButton, disableAdsTemporaryButton, buyEmotionSetButton,
            buyFullButton, buyDrinksButton, buyConstructorButton, buyConstructorAndDrinksButton,
            mascotCubeButton, mascotPoringGreenButton;

    /**
     * Assigned in hideTestCategory, the last step of onCreate.
     */
    private PreferenceCategory testCat;

    /**
     * Left empty because the hierarchy is built in onCreate with addPreferencesFromResource.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constructed before any of the WaterPreferences.getInstance() calls made by the helpers
        // below.
        new WaterPreferences(requireActivity());
        addPreferencesFromResource(R.xml.pref_bonuses_screen);


        disableAdsButton = findPreference("disableAds");
        disableAdsTemporaryButton = findPreference("disableAdsTemporary");
        buyEmotionSetButton = findPreference("buyEmotionSet");
        buyFullButton = findPreference("fullFunction");

        Preference feedbackButton = findPreference("feedback");
        Preference rateAppButton = findPreference("rateApp");
        Preference privacyPolicyButton = findPreference("privacyPolicy");
        Preference achievementsListButton = findPreference("achievements");

        buyDrinksButton = findPreference("buy_drinks");
        buyConstructorButton = findPreference("buy_constructor");
        buyConstructorAndDrinksButton = findPreference("buy_constructor_and_drinks");

        mascotCubeButton = findPreference("buy_mascot_cube");
        mascotPoringGreenButton = findPreference("buy_mascot_patrick");

        Preference adItemWtButton = findPreference("ad_items_wt");
        Preference adItemPtButton = findPreference("ad_items_pt");
        // These five are dereferenced without null checks, so their keys must exist in the XML;
        // adItemWtButton gets its listener even though it is taken out of its category a few lines
        // later.
        buyDrinksButton.setOnPreferenceClickListener(this);
        buyConstructorButton.setOnPreferenceClickListener(this);
        buyConstructorAndDrinksButton.setOnPreferenceClickListener(this);
        adItemWtButton.setOnPreferenceClickListener(this);
        adItemPtButton.setOnPreferenceClickListener(this);

        PreferenceCategory adCat = (PreferenceCategory) findPreference("BuyOption");
        PreferenceCategory adItemsCat = (PreferenceCategory) findPreference("ad_items");
        PreferenceScreen pScreen = getPreferenceScreen();
        // Runs while adCat is still on the screen, since it removes giveMeCats from that category.
        setupGiveMeCats(adCat);
        adCat.removePreference(disableAdsButton);
        adCat.removePreference(disableAdsTemporaryButton);
        adCat.removePreference(buyEmotionSetButton);
        adCat.removePreference(buyFullButton);
        adCat.removePreference(mascotCubeButton);
        adItemsCat.removePreference(adItemWtButton);
        // Removing the category from the screen also detaches whatever preferences it still holds.
        pScreen.removePreference(adCat);
        // With these four fields null, setupAdPreferences attaches no listener to them and
        // updatePurchaseVisibility changes none of their visibility.
        buyFullButton = null;
        buyEmotionSetButton = null;
        disableAdsTemporaryButton = null;
        disableAdsButton = null;

        // Four of these arguments are now null, so only the two mascot entries and the
        // achievements entry get listeners here.
        setupAdPreferences(disableAdsButton, disableAdsTemporaryButton, buyEmotionSetButton, buyFullButton,
                mascotCubeButton, mascotPoringGreenButton, achievementsListButton);
        setupFeedbackPreferences(feedbackButton, rateAppButton, privacyPolicyButton);


        setupPersonalizationCheckBox();
        // Finds the four nulled fields and skips them, so in practice it only hides the two mascot
        // entries.
        updatePurchaseVisibility();

        updatePurchaseOptions();
        hideTestCategory();
    }

    /**
     * Hides the buy offers that no longer apply to the stored purchase state: DRINKS hides the
     * drinks and combined offers, CONSTRUCTOR the constructor and combined ones, PARTIALLY the two
     * single offers, BOUGHT all three, and any other state changes nothing. It only ever hides, so
     * an offer hidden once stays hidden while this fragment lives, even if the state changes back.
     */
    private void updatePurchaseOptions() {
        switch (WaterPreferences.getInstance().getPurchaseState()) {
            case DRINKS:
                if (buyDrinksButton != null)
                    buyDrinksButton.setVisible(false);
                if (buyConstructorAndDrinksButton != null)
                    buyConstructorAndDrinksButton.setVisible(false);
                break;
            case CONSTRUCTOR:
                if (buyConstructorButton != null)
                    buyConstructorButton.setVisible(false);
                if (buyConstructorAndDrinksButton != null)
                    buyConstructorAndDrinksButton.setVisible(false);
                break;
            case PARTIALLY:
                if (buyDrinksButton != null)
                    buyDrinksButton.setVisible(false);
                if (buyConstructorButton != null)
                    buyConstructorButton.setVisible(false);
                break;
            case BOUGHT:
                if (buyDrinksButton != null)
                    buyDrinksButton.setVisible(false);
                if (buyConstructorButton != null)
                    buyConstructorButton.setVisible(false);
                if (buyConstructorAndDrinksButton != null)
                    buyConstructorAndDrinksButton.setVisible(false);
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Both refreshes re-read WaterPreferences, so changes made while the screen was paused
        // show up on return.
        updatePersonalizationCheckBox();
        updatePurchaseOptions();
    }

    private void setupPersonalizationCheckBox() {
        // Takes the personalization checkbox out of the feedback category and sets no listener on
        // it, so its branch in onPreferenceClick is not reached from this screen.
        CheckBoxPreference pref = (CheckBoxPreference) findPreference("personalizationCheckBox");
        PreferenceCategory feedbackCat = (PreferenceCategory) findPreference("feedback_category");
        feedbackCat.removePreference(pref);

    }

    /**
     * Once setupPersonalizationCheckBox has removed the checkbox, findPreference no longer finds
     * it, and the null check turns this into a no-op.
     */
    private void updatePersonalizationCheckBox() {
        CheckBoxPreference pref = (CheckBoxPreference) findPreference("personalizationCheckBox");
        if (pref != null)
            pref.setChecked(WaterPreferences.getInstance().canShowPersonalizedAds());
    }


    private void setupGiveMeCats(PreferenceCategory adCat) {
        Preference giveCat = findPreference("giveMeCats");

        // 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms, three days, and still fits in an int. Both
        // outcomes of this check remove giveMeCats from adCat, so the entry is removed whatever
        // the age or SDK level.
        if (System.currentTimeMillis() - WaterPreferences.getInstance().getFirstStartTime() >= 3 * 24 * 60 * 60 * 1000 &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            adCat.removePreference(giveCat);
        } else {
            adCat.removePreference(giveCat);
        }
    }

    /**
     * The feedback and privacy entries are used without a null check, so those keys must be
     * present; the rate entry is optional and, when present, gets a two-line summary joined from
     * two string resources with a newline.
     */
    private void setupFeedbackPreferences(Preference feedbackPreference,
                                          Preference rateAppPreference, Preference privacyPreference) {

        feedbackPreference.setOnPreferenceClickListener(this);
        privacyPreference.setOnPreferenceClickListener(this);
        if (rateAppPreference != null) {
            String rateString = String.format("%s\n%s",
                    requireActivity().getString(R.string.pref_summary_rate_app_1),
                    requireActivity().getString(R.string.pref_summary_rate_app_2)
            );
            GeneralSettingsFragment.setSummaryValue(rateAppPreference, rateString);
            rateAppPreference.setOnPreferenceClickListener(this);
        }
    }


    /**
     * The first four arguments may be null and are skipped if so, while mascotCube,
     * mascotPoringGreen and achievementsPreference are dereferenced directly. The achievements
     * summary comes from the record day's subtitle resource, and the mascot entries are hidden at
     * the end even though they were just given listeners.
     */
    private void setupAdPreferences(Preference disableAdsPreference, Preference disableAdsTemporaryPref, Preference
            buyEmotionSetPreference, Preference buyFull, Preference mascotCube, Preference mascotPoringGreen, Preference
                                            achievementsPreference) {

        if (disableAdsTemporaryPref != null) {
            disableAdsTemporaryPref.setOnPreferenceClickListener(this);
        }
        if (buyEmotionSetPreference != null) {
            buyEmotionSetPreference.setOnPreferenceClickListener(this);
        }
        if (buyFull != null) {
            buyFull.setOnPreferenceClickListener(this);
        }

        if(disableAdsPreference!=null){
            disableAdsPreference.setOnPreferenceClickListener(this);
        }

        mascotCube.setOnPreferenceClickListener(this);
        mascotPoringGreen.setOnPreferenceClickListener(this);
        achievementsPreference.setOnPreferenceClickListener(this);
        achievementsPreference.setSummary(WaterPreferences.getInstance().getRecordDay().getSubtitleRes());
        hidePatrickPreferences();
    }

    /**
     * Hides both mascot entries when present; setupAdPreferences and updatePurchaseVisibility both
     * end with this call.
     */
    public void hidePatrickPreferences(){
        if(mascotCubeButton!= null){
            mascotCubeButton.setVisible(false);
        }
        if(mascotPoringGreenButton!=null){
            mascotPoringGreenButton.setVisible(false);

        }
    }
    /**
     * Shows each purchase entry only while its product is not owned: temporary and permanent ad
     * removal disappear once anything is bought, the emotion set also when a prize code is active,
     * the full version once it is owned. Unlike updatePurchaseOptions, these entries can become
     * visible again.
     */
    public void updatePurchaseVisibility() {
        if (disableAdsTemporaryButton != null) {
            disableAdsTemporaryButton.setVisible(!Purchases.isAnyPurchased());
        }
        if (buyEmotionSetButton != null) {
            boolean visibility = !(Purchases.isEmotionSetOrFull() || WaterPreferences.getInstance().isPrizeCodeActivated());
            buyEmotionSetButton.setVisible(visibility);
        }

        if (buyFullButton != null) {
            boolean visibility = !Purchases.isFullVersion();
            buyFullButton.setVisible(visibility);

        }
        if (disableAdsButton != null) {
            boolean visibility = !Purchases.isAnyPurchased();
            disableAdsButton.setVisible(visibility);
        }

        hidePatrickPreferences();
    }

    /**
     * Disables the entry rather than hiding it, and returns quietly when findPreference finds no
     * such key, which is the case once setupGiveMeCats has removed it.
     */
    public void hideGiveMeCats() {
        Preference wannaCat = findPreference("giveMeCats");
        if (wannaCat == null)
            return;
        wannaCat.setEnabled(false);
    }

    /**
     * test_category must exist in the XML, since the cast result is used without a null check.
     */
    private void hideTestCategory() {
        testCat = (PreferenceCategory) findPreference("test_category");
        testCat.setVisible(false);
    }

    /**
     * Each of these helpers sends an Intent holding only an action, so receivers learn that the
     * event happened and nothing more.
     */
    public static void sendPurchasesLayoutUpdate(Activity activity) {
        Intent purchasesUpdateIntent = new Intent(
                "com.velbetra.aquareminderPurchases.UPDATE_PURCHASES_LAYOUT");
        activity.sendBroadcast(purchasesUpdateIntent);
    }

    public static void sendCatsUpdate(Activity activity) {
        Intent purchasesUpdateIntent = new Intent(
                "com.velbetra.aquareminderPurchases.UPDATE_CATS");
        activity.sendBroadcast(purchasesUpdateIntent);
    }

    public static void sendCubeUpdate(Activity activity) {
        Intent purchasesUpdateIntent = new Intent(
                "com.velbetra.aquareminderPurchases.UPDATE_CUBE");
        activity.sendBroadcast(purchasesUpdateIntent);
    }

    public static void sendPoringGreenUpdate(Activity activity) {
        Intent purchasesUpdateIntent = new Intent(
                "com.velbetra.aquareminderPurchases.UPDATE_PORING_GREEN");
        activity.sendBroadcast(purchasesUpdateIntent);
    }

    public static void sendDogUpdate(Activity activity) {
        Intent purchasesUpdateIntent = new Intent(
                "com.velbetra.aquareminderPurchases.UPDATE_DOG");
        activity.sendBroadcast(purchasesUpdateIntent);
    }

    public static void sendRedCatUpdate(Activity activity) {
        Intent purchasesUpdateIntent = new Intent(
                "com.velbetra.aquareminderPurchases.UPDATE_RED_CAT");
        activity.sendBroadcast(purchasesUpdateIntent);
    }


    public static void sendGreyCatUpdate(Activity activity) {
        Intent purchasesUpdateIntent = new Intent(
                "com.velbetra.aquareminderPurchases.UPDATE_GREY_CAT");
        activity.sendBroadcast(purchasesUpdateIntent);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is the view just passed in, so it is non-null here; the background colour is
        // applied after the base class has set the list up.
        getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.preferences_bg));
    }

    /**
     * Compares the key against each known value in turn; keys that match none do nothing. Always
     * returns true, so every click counts as handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals("disableAds")) {
            ScreenNavigator.startPurchases(Product.DISABLE_ADS);

        } else if (preference.getKey().equals("disableAdsTemporary")) {
            AppBroadcasts.sendDisableAdsTemporary();
        } else if (preference.getKey().equals("buyEmotionSet")) {
            ScreenNavigator.startPurchases(Product.EMOTION_SET);
        } else if (preference.getKey().equals("feedback")) {
            ScreenNavigator.showFeedback();
        } else if (preference.getKey().equals("rateApp")) {
            ScreenNavigator.showRateApp();
        } else if (preference.getKey().equals("fullFunction")) {
            ScreenNavigator.startPurchases(Product.FULL);
        } else if (preference.getKey().equals("buy_mascot_cube")) {
            ScreenNavigator.startPurchases(Product.MASCOT_CUBE);
        } else if (preference.getKey().equals("buy_mascot_patrick")) {
            // The green mascot goes through a BillingReceiver helper that takes the activity, not
            // through the purchases screen.
            BillingReceiver.sendBuyMascotPoringGreen(requireActivity());
        } else if (preference.getKey().equals("achievements")) {
            ScreenNavigator.startAchievements(getContext());
        } else if (preference.getKey().equals("buy_drinks") || preference.getKey().equals("buy_constructor") || preference.getKey().equals("buy_constructor_and_drinks")) {
            // All three offers start the same product from invertPurchaseType, so which of them
            // was tapped does not change the call.
            ScreenNavigator.startPurchases(WaterPreferences.getInstance().invertPurchaseType());
        } else if (preference.getKey().equals("privacyPolicy")) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://policy.example/privacy")));
        } else if (preference.getKey().equals("personalizationCheckBox")) {
            AppBroadcasts.sendPolicyDialog();
        } else if (preference.getKey().equals("ad_items_wt")) {
            String url =  getResources().getString(R.string.urlWTGold);
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        } else if (preference.getKey().equals("ad_items_pt")) {
            String url =  getResources().getString(R.string.urlPillsTime);
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        }

        return true;
    }

}
