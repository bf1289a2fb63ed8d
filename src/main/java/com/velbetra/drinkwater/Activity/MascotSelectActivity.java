/*
 * Lets the user pick a mascot, listing available ones in one flexbox and locked ones in another.
 * Tapping a locked mascot starts a prize or purchase flow. The lists are rebuilt from
 * ItemAvailability on every resume, so purchases made elsewhere show up on return. mascotViews
 * maps each shown mascot to its item, and clicks use it to move the highlight without rebuilding.
 * The billing receiver is registered on resume and unregistered on pause.
 */
package com.velbetra.drinkwater.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;
import com.velbetra.aquareminder.R;

import java.util.HashMap;

import androidx.appcompat.app.AppCompatActivity;
import unnamed.BillingReceiver;
import unnamed.Mascot;
import unnamed.ItemState;
import unnamed.ItemAvailability;
import unnamed.WaterPreferences;
import unnamed.MascotSelectItem;
import unnamed.ScreenNavigator;

public class MascotSelectActivity extends AppCompatActivity {

    private FlexboxLayout activeList;
    private FlexboxLayout inactiveList;

    private BillingReceiver billingReceiver;

    /**
     * Holds only mascots that are not hidden and is cleared on each rebuild. It is sized to the
     * enum, its upper bound.
     */
    private HashMap<Mascot, MascotSelectItem> mascotViews
        = new HashMap<>(Mascot.values().length);

    /**
     * A single listener shared by every item view.
     */
    private final MascotSelectItem.OnMascotClickListener mascotClickListener
        = (Mascot mascot, ItemState state) -> onMascotClicked(mascot, state);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mascot_activity_layout);

        activeList = (FlexboxLayout) findViewById(R.id.list_active);
        inactiveList = (FlexboxLayout) findViewById(R.id.list_inactive);

        billingReceiver = new BillingReceiver(this);
        billingReceiver.activate();

        findViewById(R.id.button_close).setOnClickListener(v -> onCloseClick(v));
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void refreshList() {
        Mascot selected = WaterPreferences.getInstance().getCurrentEmotionSet();

        // The lists and the map are cleared together, so the map holds only the views now on
        // screen.
        activeList.removeAllViewsInLayout();
        inactiveList.removeAllViewsInLayout();
        mascotViews.clear();
        for(int i = 0; i < Mascot.values().length; i++) {
            Mascot mascot = Mascot.values()[i];
            ItemState state = ItemAvailability.getAvailability(mascot);
            // HIDE mascots get no view and no map entry, so their clicks can never arrive.
            if(state == ItemState.HIDE) {
                continue;
            }

            MascotSelectItem item = new MascotSelectItem(getApplicationContext());
            item.setActive(selected == mascot);
            item.bind(mascot, state);
            item.setClickListener(mascotClickListener);

            mascotViews.put(mascot, item);

            // AVAILABLE goes to the active list. Any other state that is not hidden, such as GET,
            // goes to the inactive list.
            if(state == ItemState.AVAILABLE) {
                activeList.addView(item);
            } else {
                inactiveList.addView(item);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        billingReceiver.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so billing events arrive only while the
        // screen is resumed.
        billingReceiver.register();
        billingReceiver.activate();

        refreshList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onMascotClicked(Mascot mascot, ItemState state) {
        MascotSelectItem selectedItem = mascotViews.get(mascot);
        // Taps on the mascot already selected, or on one not in the map, do nothing.
        if (selectedItem == null || selectedItem.isActive()) {
            return;
        }

        // All items are cleared first and then the tapped one is set, so exactly one stays
        // highlighted.
        if (state == ItemState.AVAILABLE) {
            WaterPreferences.getInstance().setCurrentEmotionSet(mascot);

            for (MascotSelectItem item : mascotViews.values()) {
                item.setActive(false);
            }
            selectedItem.setActive(true);
        } else {
            // For a locked grey cat, the state decides: GET opens the prize screen, anything else
            // a purchase. The other three listed mascots open their purchases, and unlisted
            // mascots do nothing.
            switch (mascot) {
                case CAT_GREY:
                    if (state == ItemState.GET) {
                        ScreenNavigator.startPrizeCats();
                    } else {
                        BillingReceiver.sendBuyMascotGreyCat(this);
                    }
                    break;
                case DOG:
                    BillingReceiver.sendBuyMascotDog(this);
                    break;
                case CAT_RED:
                    BillingReceiver.sendBuyMascotRedCat(this);
                    break;
                case PORING_GREEN:
                    BillingReceiver.sendBuyMascotPoringGreen(this);
                    break;
            }
        }
    }
}
