/*
 * Gives press feedback: ACTION_DOWN halves a view's alpha, ACTION_UP and ACTION_CANCEL restore it,
 * and other actions such as moves leave it; resetAlpha restores it directly.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class TouchFeedback {
    public static void applyTouchAlpha(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1.0f);
        }
        else if(event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.5f);
        }
    }

    public static void resetAlpha(View view) {
        view.setAlpha(1.0f);
    }
}
