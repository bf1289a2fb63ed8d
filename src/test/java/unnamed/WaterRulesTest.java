/*
 * Checks three rules with the database and preferences but no activity. It covers how a day's
 * consumed total weights each drink, how VolumeLabels maps amounts to picker indexes, and the
 * order in which HelpHintGate lets hints through. Entries go to the fixed day key DAY, which is
 * separate from today's day key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the water tab's totals, pickers and hints rest on. */
@RunWith(RobolectricTestRunner.class)
public class WaterRulesTest {
    private static final int DAY = 20240105;
    private final Application app = RuntimeEnvironment.getApplication();
    private WaterPreferences prefs;
    private WaterDatabase db;

    @Before
    public void open() {
        prefs = new WaterPreferences(app);
        db = new WaterDatabase(app);
        db.openWritableDatabase();
    }

    @Test
    public void hydrationFollowsTheDrinkAndTheCaffeineAnswer() {
        log(6, 200);  // coffee: -50 % if caffeine affects the user, else 10 %
        log(9, 300);  // herbal tea 80 %, whatever the answer
        prefs.setCaffeineAffected(true);
        // Coffee 200 ml counts −50 % = −100 or 10 % = 20, and herbal tea 300 ml at 80 % = 240. The
        // total changes with the flag without rewriting entries, so the weighting is applied when
        // the day's record is read.
        assertEquals(-100 + 240, db.getRecordForDay(DAY).getConsumed());
        prefs.setCaffeineAffected(false);
        assertEquals(20 + 240, db.getRecordForDay(DAY).getConsumed());
    }

    @Test
    public void pickerIndexesStopAtTheLastLabel() {
        String[] ml = VolumeLabels.getLabels(app, VolumeUnit.ML);
        // In ml the index is amount / 10, so 250 is 25. Indexes are one-based against the label
        // array, and 2500 ml stops at the index whose label, ml[index − 1], is "2000 ml", the last
        // one checked here.
        assertEquals(25, VolumeLabels.toIndex(new Amount(250), VolumeUnit.ML));
        assertEquals("2000 ml", ml[VolumeLabels.toIndex(new Amount(2500), VolumeUnit.ML) - 1]);
        // In ounces, 250 ml is index 8 and 10 ml gives the lowest index, 1.
        assertEquals(8, VolumeLabels.toIndex(new Amount(250), VolumeUnit.OZ));
        assertEquals(1, VolumeLabels.toIndex(new Amount(10), VolumeUnit.OZ));
        assertEquals(250, VolumeLabels.fromAmount(25, VolumeUnit.ML).convertTo(VolumeUnit.ML));
    }

    @Test
    public void hintsComeOneAfterAnother() {
        // Each hint is allowed only once the previous one is disabled, and the later ones also
        // need time since the first start. Busy state is cleared so it can't block the first hint.
        HelpHintGate.clearBusy();
        prefs.initStartDate();
        assertTrue(HelpHintGate.canShowClickToCapacityHint());  // tap a tile
        assertFalse(HelpHintGate.canShowLongClickToCapacityHint());
        prefs.disableHelpClickToCapacity();
        assertFalse(HelpHintGate.canShowClickToCapacityHint());
        assertTrue(HelpHintGate.canShowLongClickToCapacityHint());  // long-press a tile
        prefs.disableHelpLongClickToCapacity();
        // The progress hint is refused on the first day whatever the argument. After two days it
        // needs an argument of at least 60: 59 fails, 60 passes.
        assertFalse(HelpHintGate.canShowClickToProgressHint(80));  // not before a whole day
        setFirstStart(2);
        assertFalse(HelpHintGate.canShowClickToProgressHint(59));
        assertTrue(HelpHintGate.canShowClickToProgressHint(60));  // tap the progress bar
        prefs.disableHelpClickToProgress();
        // The mascot hint needs five days since the first start, and it blocks the swipe hint
        // until it is disabled.
        assertFalse(HelpHintGate.canShowLongClickToPoringHint());  // not before five days
        setFirstStart(5);
        assertTrue(HelpHintGate.canShowLongClickToPoringHint());  // long-press the mascot
        assertFalse(HelpHintGate.canShowSwapToDrinksHint());
        prefs.disableHelpLongClickToPoring();
        assertTrue(HelpHintGate.canShowSwapToDrinksHint());  // swipe the drinks
        assertFalse(HelpHintGate.canShowLongClickToPoringHint());
    }

    private void log(int drink, int ml) {
        db.addEntry(drink, DAY, new Amount(ml), new Amount(ml), 2000);
    }

    /**
     * Writes firstStartTime straight into the default preferences, daysAgo whole days before now,
     * overriding what initStartDate stored.
     */
    private void setFirstStart(int daysAgo) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("firstStartTime", System.currentTimeMillis() - daysAgo * 86400000L).apply();
    }
}
