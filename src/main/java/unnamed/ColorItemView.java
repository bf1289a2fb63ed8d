/*
 * A swatch in the color picker list: it inflates color_list_item into itself, paints its three
 * images with one color, and toggles between the inactive image and the active border and
 * background. A click only reports its position to ColorListView.selectColor; the swatch does not
 * change its own look, which setActive and setInactive do.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.UI.ColorListView;

public class ColorItemView extends ConstraintLayout {

    private final int color;
    /**
     * Index reported back on click, fixed for the view's lifetime.
     */
    private final int position;
    private boolean active = false;
    private final ColorListView listView;

    private ImageView inactiveImage;
    private ImageView activeBorderImage;
    private ImageView activeBgImage;

    public ColorItemView(Context context, int color, int position, ColorListView listView) {
        super(context);
        this.color = color;
        this.position = position;
        this.listView = listView;
        init(null);
    }


    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.color_list_item, this, true);
        inactiveImage = findViewById(R.id.color_inactive);
        activeBorderImage = findViewById(R.id.color_active_border);
        activeBgImage = findViewById(R.id.color_active_bg);

        // All three images get the same color, so only their visibility tells the states apart.
        inactiveImage.setBackgroundColor(this.color);
        activeBgImage.setBackgroundColor(this.color);
        activeBorderImage.setBackgroundColor(this.color);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listView.selectColor(position);
            }
        });

        // Every swatch starts unselected.
        setInactive();
    }

    public int getColor() {
        return this.color;
    }

    public void setActive() {
        active = true;
        activeBgImage.setVisibility(View.VISIBLE);
        activeBorderImage.setVisibility(View.VISIBLE);
        inactiveImage.setVisibility(View.GONE);
    }

    public void setInactive() {
        active = false;
        activeBgImage.setVisibility(View.GONE);
        activeBorderImage.setVisibility(View.GONE);
        inactiveImage.setVisibility(View.VISIBLE);
    }
}
