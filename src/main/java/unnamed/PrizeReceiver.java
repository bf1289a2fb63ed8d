/*
 * Broadcast receiver that ignores the intent's content. Any broadcast it gets sets the current
 * emotion set to the grey cat and asks the screen to update its mascot.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Gives the prize of an accepted prize code, the grey cat, and shows it on the screen at once.
 */
public class PrizeReceiver extends BroadcastReceiver {
    private final Refreshable screen;

    public PrizeReceiver(Refreshable screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Saved before the screen redraws, so updateEmotion reads the new set.
        WaterPreferences.getInstance().setCurrentEmotionSet(Mascot.CAT_GREY);
        screen.updateEmotion();
    }
}
