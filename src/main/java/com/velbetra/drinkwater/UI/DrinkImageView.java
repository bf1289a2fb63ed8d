/*
 * A compound view that inflates a layout holding three image views and shows either a single drink
 * picture or a three-layer picture. setDrinkImage hides the second and third layers, and
 * setThreeImages makes them visible again, so callers can switch between the two modes. Tinting
 * applies only to the second layer.
 */
package com.velbetra.drinkwater.UI;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velbetra.aquareminder.R;

public class DrinkImageView extends ConstraintLayout {

    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;


   public DrinkImageView (Context context, AttributeSet attributeSet) {
       super(context, attributeSet);

       initViews();
   }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching the inflated layout to this view lets findViewById below find the three
        // children; any setter called before this would hit null fields.
        inflater.inflate(R.layout.drink_image_view, this, true);
        firstImage = findViewById(R.id.image1);
        secondImage = findViewById(R.id.image2);
        thirdImage = findViewById(R.id.image3);
    }


    public void setDrinkImage(int imageId) {
        firstImage.setImageResource(imageId);
        // GONE, unlike INVISIBLE, also removes these layers from layout measurement.
        secondImage.setVisibility(GONE);
        thirdImage.setVisibility(GONE);
    }

    public void setImagesWithColor(int firstImage, int secondImage, int thirdImage, int color) {
        setThreeImages(firstImage, secondImage, thirdImage);
        setConstructorColor(color);
    }

    public void setThreeImages(int firstImage, int secondImage, int thirdImage) {
       // The int parameters shadow the view fields, so this is needed to reach the views.
       this.firstImage.setImageResource(firstImage);
       this.secondImage.setImageResource(secondImage);
       this.thirdImage.setImageResource(thirdImage);
       this.secondImage.setVisibility(VISIBLE);
       this.thirdImage.setVisibility(VISIBLE);
    }

    // Tints only the middle layer of the drink image.
    public void setConstructorColor(int color) {
       // MULTIPLY scales each colour channel, so white areas take the given colour while black
       // stays black; the filter stays until replaced, even while the layer is hidden.
       secondImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
}
