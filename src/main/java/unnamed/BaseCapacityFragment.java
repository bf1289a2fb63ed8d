/*
 * A page showing one drink glass for the capacity level a subclass returns, with its image and
 * description taken from DrinkDatabaseHolder. Tapping the glass adds that drink through the host
 * MainTabActivity's water fragment, long-pressing broadcasts a request for the capacity drink
 * dialog, and touches change the image alpha through TouchFeedback. On level 1 only, one of two
 * help hints is shown, and each gesture hides its own hint and dismisses it through HelpHintGate.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.MainTabActivity;

public abstract class BaseCapacityFragment extends Fragment {

    /**
     * Kept in fields so the click and long-click handlers can hide the hint that belongs to them.
     */
    private View helpClick;
    private View helpLongClick;

    /**
     * Used as the key into DrinkDatabaseHolder and as the value passed to addDrink and to the
     * dialog broadcast.
     */
    public abstract int getCapacityLevel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.capacity_layout, null);
        bindHelpViews(view);
        // The image and the label both read the same drink entry for getCapacityLevel().
        bindGlassImage(inflater.getContext(), view);
        bindCapacityText(inflater.getContext(), view);
        return view;
    }

    /**
     * Both hints start hidden. On level 1 the click hint wins, and the long-click hint shows only
     * when the click hint may not be shown.
     */
    private void bindHelpViews(View view) {
        helpClick = view.findViewById(R.id.help_click_to_capacity);
        helpLongClick = view.findViewById(R.id.help_long_click_to_capacity);
        helpClick.setVisibility(View.GONE);
        helpLongClick.setVisibility(View.GONE);

        if (getCapacityLevel() != 1)
            return;

        if (HelpHintGate.canShowClickToCapacityHint())
            helpClick.setVisibility(View.VISIBLE);
        else if (HelpHintGate.canShowLongClickToCapacityHint())
            helpLongClick.setVisibility(View.VISIBLE);
    }

    private void bindCapacityText(Context context, View view) {
        TextView capacityText = view.findViewById(R.id.capacityText);
        DrinkItem item = DrinkDatabaseHolder.getInstance().getDrink(getCapacityLevel());
        capacityText.setText(item.getDescription(context));
        FragmentActivity act = getActivity();
        // Outside MainTabActivity the label is still filled in but is not handed to the host.
        if (act instanceof MainTabActivity)
            ((MainTabActivity) act).putDrinkLabel(item.getTypeId(), capacityText);
    }

    private void bindGlassImage(Context context, View view) {
        DrinkItem item = DrinkDatabaseHolder.getInstance().getDrink(getCapacityLevel());
        ImageView img = view.findViewById(R.id.glassImage);
        item.bindImage(img);

        img.setOnClickListener(this::onGlassClick);
        img.setOnTouchListener((v, event) -> onGlassTouch(img, v, event));
        img.setOnLongClickListener(this::onGlassLongClick);
    }

    private void onGlassClick(View view) {
        if (helpClick.getVisibility() == View.VISIBLE)
            helpClick.setVisibility(View.GONE);
        HelpHintGate.dismissClickToCapacityHint();
        FragmentActivity hostActivity = getActivity();
        if (hostActivity instanceof MainTabActivity) {
            ((MainTabActivity) hostActivity).getWaterFragment().addDrink(getCapacityLevel());
        }
        // Restores full alpha after the tap, undoing any fade that onGlassTouch applied.
        TouchFeedback.resetAlpha(view);
    }

    /**
     * Returns false so the view still detects the click or long press after the alpha change.
     * Below JELLY_BEAN no feedback is applied.
     */
    private static boolean onGlassTouch(ImageView img, View v, MotionEvent event) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            return false;

        TouchFeedback.applyTouchAlpha(img, event);
        return false;
    }

    /**
     * Returning true consumes the long press, so onGlassClick does not also run for the same
     * gesture.
     */
    private boolean onGlassLongClick(View view) {
        if (helpLongClick.getVisibility() == View.VISIBLE) {
            helpLongClick.setVisibility(View.GONE);
        }
        HelpHintGate.dismissLongClickToCapacityHint();
        AppBroadcasts.sendCapacityDrinkDialog(getCapacityLevel(), false);
        return true;
    }
}
