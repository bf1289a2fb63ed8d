/*
 * Inflates a layout holding a single image and swaps its drawable between two discount badges.
 */
package com.velbetra.drinkwater.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbetra.aquareminder.R;

public class SaleNYBallView extends LinearLayout {
    private ImageView image;

    public SaleNYBallView(Context context) {
        super(context);
        initView();
    }

    public SaleNYBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SaleNYBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * LinearLayout has this four-argument constructor only from API 21.
     */
    public SaleNYBallView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor calls this; inflating with attachToRoot true adds the layout under this
     * view, so findViewById can find the image.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.sale_ny_ball, this, true);
        image = findViewById(R.id.image);
    }

    /**
     * Each call replaces the drawable; until either method runs, the image shows whatever the
     * layout sets.
     */
    public void showDiscount33() {
        image.setImageResource(R.drawable.discount_button_33);
    }

    public void showDiscount50() {
        image.setImageResource(R.drawable.discount_button_50);
    }
}
