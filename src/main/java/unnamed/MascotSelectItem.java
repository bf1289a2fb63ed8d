/*
 * A selectable tile for one mascot: bind sets its mascot and ItemState and picks the image and
 * action button, setActive toggles a highlight background, and a click on the inner container
 * reports the bound mascot and state to the listener. A click does not change the highlight here;
 * the listener only receives it.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbetra.aquareminder.R;

public class MascotSelectItem extends LinearLayout {

    private Mascot mascot;
    private ItemState state;

    private boolean active = false;

    private LinearLayout container;
    private ImageView mascotImage;
    private Button button;

    private OnMascotClickListener clickListener;

    public MascotSelectItem(Context context) {
        super(context);
        init(null);
    }

    public void bind(Mascot mascot, ItemState state) {
        this.mascot = mascot;
        this.state = state;
        // Only an AVAILABLE mascot hides the button; a locked one shows a sleeping image with a
        // buy or get button.
        button.setVisibility(state == ItemState.AVAILABLE ? View.GONE : View.VISIBLE);
        // A null state throws NullPointerException here; states not listed keep the image and
        // button look of an earlier bind.
        switch (state) {
            case AVAILABLE:
                mascotImage.setImageResource(mascot.getMoodImage(MascotMood.NORMAL));
                break;
            case BUY:
                button.setText(R.string.achievement_buy);
                button.setBackgroundResource(R.drawable.mascot_select_button_bg_orange);
                mascotImage.setImageResource(mascot.getMoodImage(MascotMood.SLEEP));
                break;
            case GET:
                button.setText(R.string.get_title);
                button.setBackgroundResource(R.drawable.mascot_select_button_bg_blue);
                mascotImage.setImageResource(mascot.getMoodImage(MascotMood.SLEEP));
                break;
        }
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.mascot_select_item, this, true);

        container = findViewById(R.id.container);
        mascotImage = findViewById(R.id.mascot_image);
        button = findViewById(R.id.button);

        container.setOnClickListener(view -> onContainerClick(view));

        // Tiles start without the highlight.
        setActive(false);
    }

    private void onContainerClick(View view) {
        if(clickListener != null) {
            // Before bind, both arguments are null.
            clickListener.onClick(mascot, state);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
        // android.R.color.transparent clears the highlight rather than leaving the old drawable in
        // place.
        container.setBackgroundResource(active ?
                R.drawable.mascot_selected_bg : android.R.color.transparent);
    }

    public boolean isActive() {
        return this.active;
    }

    public void setClickListener(OnMascotClickListener listener) {
        this.clickListener = listener;
    }


    public interface OnMascotClickListener {
        void onClick(Mascot mascot, ItemState state);
    }
}
