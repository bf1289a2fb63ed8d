/*
 * Drives the drink constructor from the settings tab of the tab activity. A preference click
 * starts the constructor for a result, and the test builds the constructor from that intent. It
 * then presses save or delete and hands the constructor's result code and intent back to the tabs
 * itself. The fields tabs, settings and started carry this state between the helpers, so showTab
 * must run before openConstructor, and openConstructor before finish.
 */
package com.velbetra.drinkwater.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velbetra.aquareminder.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import unnamed.DrinkDatabaseHolder;
import unnamed.ColorPalette;
import unnamed.DrinkItem;
import unnamed.GeneralSettingsFragment;

/**
 * Custom drinks made in the constructor, reached from the settings tab's drink list.
 */
@RunWith(RobolectricTestRunner.class)
public class DrinkConstructorActivityTest {
    private ActivityController<MainTabActivity> tabs;
    private GeneralSettingsFragment settings;
    /**
     * The last request for a result made by the tabs; finish replays the constructor's answer
     * against this request's intent.
     */
    private ShadowActivity.IntentForResult started;

    private static void idle() {
        // Runs work posted to the main looper, such as fragment switches and result handling,
        // before the test looks at views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void showTab(int id) {
        ((BottomNavigationView) tabs.get().findViewById(R.id.navigation_menu)).setSelectedItemId(id);
        idle();
        // Re-read after every switch, so later lookups go to the fragment that is shown now.
        settings = tabs.get().getSettingsFragment();
    }

    private DrinkConstructorActivity openConstructor(String key) {
        settings.findPreference(key).performClick();
        started = shadowOf(tabs.get()).getNextStartedActivityForResult();
        // Both the create entry and a custom drink's row must start the constructor with this
        // request code. The value is checked as it stands.
        assertEquals(3476, started.requestCode);
        // setup runs create, start and resume, so the constructor's views are ready to click.
        return Robolectric.buildActivity(DrinkConstructorActivity.class, started.intent).setup().get();
    }

    /** Saves (or confirms the delete) and hands the constructor's result back to the tabs. */
    private void finish(DrinkConstructorActivity constructor, int button) {
        constructor.findViewById(button).performClick();
        // Delete first asks for confirmation, and only the dialog's positive button goes on with
        // it.
        if (button == R.id.button_delete) ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(constructor.isFinishing());
        // The result is passed to the tabs by hand from the constructor's shadow. Without this
        // step the settings list would never see the save or the delete.
        shadowOf(tabs.get()).receiveResult(started.intent, shadowOf(constructor).getResultCode(), shadowOf(constructor).getResultIntent());
        idle();
    }

    /**
     * Custom drinks are listed under the other-drinks category and matched by title. A null return
     * is how the later checks prove a row is gone.
     */
    private Preference customRow(String title) {
        PreferenceCategory others = settings.findPreference("categoryOtherDrinks");
        for (int i = 0; i < others.getPreferenceCount(); i++) {
            if (title.equals(String.valueOf(others.getPreference(i).getTitle()))) return others.getPreference(i);
        }
        return null;
    }

    /**
     * Searches the whole window of the water tab for the text, then returns to settings so the
     * settings field points at the shown fragment again.
     */
    private boolean waterTabShows(String text) {
        showTab(R.id.nav_water);
        ArrayList<View> found = new ArrayList<>();
        tabs.get().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        showTab(R.id.nav_settings);
        return !found.isEmpty();
    }

    private static int capacityColor(DrinkConstructorActivity constructor) {
        // Takes the second child of the capacity list's inner list and reads the fill colour of
        // its GradientDrawable background.
        View item = ((ViewGroup) constructor.findViewById(R.id.capacity_list).findViewById(R.id.list)).getChildAt(1);
        return ((GradientDrawable) item.findViewById(R.id.bg).getBackground()).getColor().getDefaultColor();
    }

    private static void setName(DrinkConstructorActivity constructor, String name) {
        ((EditText) constructor.findViewById(R.id.name)).setText(name);
    }

    @Test
    public void aDrinkIsCreatedEditedAndDeletedFromTheSettingsList() {
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        showTab(R.id.nav_settings);

        DrinkConstructorActivity constructor = openConstructor("create_drink");
        assertEquals(ColorPalette.PALETTE[0], capacityColor(constructor));
        ((ViewGroup) ((ViewGroup) constructor.findViewById(R.id.color_list)).getChildAt(0)).getChildAt(5).performClick();
        // Clicking child 5 in the first row of the colour list selects PALETTE[5], and the
        // capacity tile must follow, changing from PALETTE[0].
        assertEquals(ColorPalette.PALETTE[5], capacityColor(constructor));
        setName(constructor, "Kvass");
        finish(constructor, R.id.button_ok);
        assertNotNull(customRow("Kvass"));

        // The row's key reopens the constructor in edit mode, showing the saved name and colour.
        constructor = openConstructor(customRow("Kvass").getKey());
        assertEquals("Kvass", ((EditText) constructor.findViewById(R.id.name)).getText().toString());
        assertEquals(ColorPalette.PALETTE[5], capacityColor(constructor));
        setName(constructor, "Mors");
        finish(constructor, R.id.button_ok);
        // A rename updates the existing row rather than adding a second one, so the old title is
        // gone.
        assertNull(customRow("Kvass"));
        assertNotNull(customRow("Mors"));
        assertTrue(waterTabShows("Mors"));

        // Deleting the drink removes its row and its tile on the water tab.
        finish(openConstructor(customRow("Mors").getKey()), R.id.button_delete);
        assertNull(customRow("Mors"));
        assertFalse(waterTabShows("Mors"));
    }

    @Test
    public void lockedCapacitiesOpenPurchasesAndCreateHidesAtTheLimit() {
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        showTab(R.id.nav_settings);
        DrinkConstructorActivity constructor = openConstructor("create_drink");
        // The overlay over the locked capacities starts the purchases screen from the application
        // context, so the intent is read from the application's shadow.
        constructor.findViewById(R.id.overlay).performClick();
        assertEquals(PurchasesActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        setName(constructor, "Limit");
        finish(constructor, R.id.button_ok);
        // The row key is a 12-character prefix followed by the drink's type id; substring(12)
        // recovers the id to load the saved drink. Copies of that drink are then added until the
        // holder reports its limit.
        DrinkItem made = DrinkDatabaseHolder.getInstance().getDrink(Integer.parseInt(customRow("Limit").getKey().substring(12)));
        while (!DrinkDatabaseHolder.getInstance().isLimitReached()) DrinkDatabaseHolder.getInstance().addDrink(made.toBuilder());
        // After a pause and resume, the settings screen must hide the create entry now that the
        // limit is reached.
        tabs.pause().resume();
        assertFalse(settings.findPreference("create_drink").isVisible());
    }

    /** The drink database outlives a test (a static holder), so the drinks made go again. */
    @After
    public void deleteCustomDrinks() {
        // Copies the values into a new list before deleting, so the loop never walks a map that
        // the deletes change.
        for (DrinkItem drink : new ArrayList<>(DrinkDatabaseHolder.getInstance().loadDrinks().values())) {
            if (drink.isCustom()) DrinkDatabaseHolder.getInstance().deleteDrink(drink.getTypeId());
        }
    }
}
