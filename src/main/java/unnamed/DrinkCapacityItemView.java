/*
 * A tile for one container size in the capacity list: it inflates drink_capacity_list_item, shows
 * the first three icons of its ContainerType, and on click hands its position and type to
 * DrinkCapacityListView. setColor tints the middle icon and the selection background, which
 * setActive and setInactive show or hide.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.UI.DrinkCapacityListView;

public class DrinkCapacityItemView extends ConstraintLayout {

    private final int position;
    private ContainerType capacityType;
    private boolean active = false;
    private final DrinkCapacityListView listView;
    private int color = Color.TRANSPARENT;

    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView bgImage;

    public DrinkCapacityItemView(Context context, int position, ContainerType capacityType, DrinkCapacityListView listView) {
        super(context);
        this.position = position;
        this.capacityType = capacityType;
        this.listView = listView;
        init(null);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.drink_capacity_list_item, this, true);

        bgImage = findViewById(R.id.bg);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);

        // The ContainerType must supply at least three icons, else indexing throws
        // ArrayIndexOutOfBoundsException.
        int[] icons = capacityType.getIcons();

        image1.setImageResource(icons[0]);
        image2.setImageResource(icons[1]);
        image3.setImageResource(icons[2]);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listView.onCapacitySelected(position, capacityType);
            }
        });

        // Tiles start unselected, with the background hidden.
        setInactive();
    }

    public void setColor(int color) {
        this.color = color;
        // MULTIPLY scales the icon's channels by the color, keeping its shading; the first and
        // third icons stay untinted.
        image2.setColorFilter(this.color, PorterDuff.Mode.MULTIPLY);
        // The background of bg must be a GradientDrawable, or the cast throws ClassCastException.
        GradientDrawable drawable = (GradientDrawable) bgImage.getBackground();
        drawable.setColor(color);
    }

    public ContainerType getCapacityType() {
        return this.capacityType;
    }


    public void setActive() {
        active = true;
        // Selection is shown only by the tinted background.
        bgImage.setVisibility(View.VISIBLE);
    }

    public void setInactive() {
        active = false;
        bgImage.setVisibility(View.GONE);
    }
}
