/*
 * Opens MascotSelectActivity from the activity given to the constructor, which is kept so show()
 * can be called more than once.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.velbetra.drinkwater.Activity.MascotSelectActivity;

/**
 * Lets the user choose the character on the mascot screen, which also offers the ones still to be
 * bought. The calling screen shows the choice when it resumes.
 */
public class CharacterChooser {
    private final Activity activity;

    public CharacterChooser(Activity activity, Refreshable screen) {
        this.activity = activity;
    }

    public void show() {
        activity.startActivity(new Intent(activity, MascotSelectActivity.class));
    }
}
