/*
 * Hosts notification-setup fragments in one container. onCreate adds a NotificationFragment,
 * showFragment swaps in others with a back stack, and activity results are passed on to whatever
 * fragment is in the container. onResume shows the ready dialog once a pending notification is
 * ready.
 */
package com.velbetra.drinkwater.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velbetra.aquareminder.R;

import unnamed.NotificationFragment;
import unnamed.ReminderDialogs;
import unnamed.ReminderFragment;
import unnamed.WaterPreferences;

public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.notification_layout);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.primaryNotificationLayout, new NotificationFragment());
        transaction.commit();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(WaterTimeApplication.wrapContext(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();

        new WaterPreferences(this);

        if (WaterPreferences.getInstance().isNotificationPending()) {
            // Both flags must be set; clearing the pending flag after the dialog means it is shown
            // only once per pending state.
            if (WaterPreferences.getInstance().isNotificationReady()) {
                ReminderDialogs.showReady(this);
                WaterPreferences.getInstance().clearNotificationPending();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.primaryNotificationLayout);
        // The result goes to the fragment currently in the container, if any; with an empty
        // container it is dropped.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void showFragment(Fragment fragment) {
        // Pops one entry before adding the next, so repeated calls keep the back stack at one
        // entry.
        boolean backStack = getSupportFragmentManager().getBackStackEntryCount() > 0;
        if (backStack) {
            getSupportFragmentManager().popBackStack();
        }

        // Records whether the shown fragment is a ReminderFragment.
        WaterPreferences.getInstance().setFromReminder(fragment instanceof ReminderFragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The class name serves as both the fragment tag and the back-stack entry name.
        final String name = fragment.getClass().getName();
        transaction.replace(R.id.primaryNotificationLayout, fragment, name)
                .addToBackStack(name)
                .commit();
    }
}
