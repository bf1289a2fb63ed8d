/*
 * Static entry points for moving between screens: some start activities directly, others send
 * broadcast actions for receivers elsewhere to act on, such as switching to the drinks showcase.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velbetra.drinkwater.Activity.AchievementsMapActivity;
import com.velbetra.drinkwater.Activity.DrinkConstructorActivity;
import com.velbetra.drinkwater.Activity.PrizeCatsActivity;
import com.velbetra.drinkwater.Activity.PurchasesActivity;
import com.velbetra.drinkwater.Activity.WaterTimeApplication;

public class ScreenNavigator {
    public static void startAchievements(Context context) {
        final Intent intent = new Intent(context, AchievementsMapActivity.class);
        context.startActivity(intent);
    }

    public static void startPurchases(Product product) {
        // A null product opens nothing.
        if(product == null) {
            return;
        }
        final Intent purchasesIntent = new Intent(WaterTimeApplication.getAppContext(), PurchasesActivity.class);
        // The product travels as its enum ordinal, so the receiving screen has to map it with the
        // same enum order.
        purchasesIntent.putExtra("id", product.ordinal());
        // Starting an activity from the application context, which is not an Activity, needs
        // FLAG_ACTIVITY_NEW_TASK.
        purchasesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        WaterTimeApplication.getAppContext().startActivity(purchasesIntent);
    }

    public static void startPrizeCats() {
        final Intent intent = new Intent(WaterTimeApplication.getAppContext(), PrizeCatsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WaterTimeApplication.getAppContext().startActivity(intent);
    }

    public static void startDrinkConstructor(Activity activity, int typeId) {
        Intent intent = new Intent(activity, DrinkConstructorActivity.class);
        intent.putExtra("id", typeId);
        // The result returns to this activity's onActivityResult with request code 3476.
        activity.startActivityForResult(intent, 3476);
    }

    public static void startDrinkConstructorNew(Activity activity) {
        // Passes 0 as the type id instead of an existing drink's id.
        startDrinkConstructor(activity, 0);
    }

    public static void showDrinksShowcase(boolean showcase) {
        Intent broadcast = new Intent("com.velbetra.aquareminderApp.showDrinksShowcase");
        // True when the showcase page is selected and false for any other page, as AllDrinksPage
        // sends it.
        broadcast.putExtra("showcase", showcase);
        WaterTimeApplication.getAppContext().sendBroadcast(broadcast);
    }

    public static void showFeedback() {
        WaterTimeApplication.getAppContext().sendBroadcast(new Intent("com.velbetra.aquareminderUIGuide.FEEDBACK"));
    }

    public static void showRateApp() {
        WaterTimeApplication.getAppContext().sendBroadcast(new Intent("com.velbetra.aquareminderUIGuide.RATE_APP"));
    }
}
