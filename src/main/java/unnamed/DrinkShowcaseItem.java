/*
 * Wraps one drink's tile in the showcase: the constructor inflates the layout, lets the DrinkItem
 * fill the name and image, and wires click and touch handlers. Clicks reach the listener only
 * while the item is clickable and a listener is set; a non-clickable item is drawn at half opacity
 * and gives no press feedback.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetra.aquareminder.R;

public class DrinkShowcaseItem {

    private final DrinkItem drink;
    private final View view;
    private final ImageView image;
    private final TextView name;
    private ItemClickListener listener;
    private boolean clickable = true;

    public DrinkShowcaseItem(Context context, DrinkItem drink) {
        this.drink = drink;
        // Inflated without a parent, so the caller must add getView to its container.
        view = LayoutInflater.from(context).inflate(R.layout.drink_showcase_item, null);
        image = view.findViewById(R.id.image);
        name = view.findViewById(R.id.name);
        drink.bindName(name);
        drink.bindImage(image);

        view.setOnClickListener(v -> onViewClick(v));
        view.setOnTouchListener((v, event) -> onViewTouch(v, event));
    }

    private void onViewClick(View v) {
        if(listener != null && clickable) {
            listener.onItemClick(this);
        }
    }

    private boolean onViewTouch(View v, MotionEvent event) {
        if(clickable) {
            TouchFeedback.applyTouchAlpha(image, event);
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public int getDrinkId() {
        return this.drink.getTypeId();
    }

    public View getView() {
        return this.view;
    }

    public boolean isClickable() {
        return this.clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        this.view.setAlpha(clickable ? 1.0f : 0.5f);
    }

    public interface ItemClickListener {
        void onItemClick(DrinkShowcaseItem item);
    }
}
