/*
 * Base for purchase screens: subclasses build their layout in onCreate through setLayout and
 * findView, choose the product the shared purchase button bills, and may override onTick. A
 * TickTimer set up in the constructor calls onTick. It is started only once a subclass calls
 * markLoaded, and afterwards pauseTicker and resumeTicker stop and restart it.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velbetra.aquareminder.R;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PurchaseScreen
{
    private final Activity activity;
    private final TickTimer ticker = new TickTimer();
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private Product purchaseType;

    public PurchaseScreen(Activity activity, Product purchaseType) {
        this.activity = activity;
        this.purchaseType = purchaseType;
        // The method reference dispatches to the subclass's onTick override.
        this.ticker.configure(true, this::onTick);
    }

    protected void setLayout(int layoutId){
        this.activity.setContentView(layoutId);
        View.OnClickListener listener = (view) -> {
            onButtonClick(view);
        };
        // Null checks let layouts omit either button; both share one listener that branches on the
        // view id.
        View purchaseButton = this.findView(R.id.purchase_button);
        if(purchaseButton != null) {
            purchaseButton.setOnClickListener(listener);
        }
        View buttonBack = this.findView(R.id.buttonBack);
        if(buttonBack != null) {
            buttonBack.setOnClickListener(listener);
        }
    }

    private void onButtonClick(View view){
        switch (view.getId()){
            case R.id.buttonBack:
                activity.finish();
                break;
            case R.id.purchase_button:
                // The product is read at click time, so a setPurchaseType made in a subclass
                // constructor or onCreate decides what is billed; a product with no branch here
                // does nothing.
                if(purchaseType == Product.DISABLE_ADS) {
                    BillingReceiver.sendDisableAds(activity);
                }else if(purchaseType == Product.EMOTION_SET){
                    BillingReceiver.sendEmotionSet(activity);
                }else if(purchaseType == Product.FULL){
                    BillingReceiver.sendBuyFull(activity);
                }else if(purchaseType == Product.DRINKS){
                    BillingReceiver.sendBuyDrinks(activity);
                }else if(purchaseType == Product.CONSTRUCTOR){
                    BillingReceiver.sendBuyConstructor(activity);
                }else if(purchaseType == Product.CONSTRUCTOR_AND_DRINKS){
                    BillingReceiver.sendBuyConstructorAndDrinks(activity);
                }else if(purchaseType == Product.FULL_SALE_10){
                    BillingReceiver.sendBuySale10(activity);
                }else if(purchaseType == Product.FULL_SALE_33){
                    BillingReceiver.sendBuySale33(activity);
                }else if(purchaseType == Product.FULL_SALE_50){
                    BillingReceiver.sendBuySale50(activity);
                }else if(purchaseType == Product.MASCOT_CUBE){
                    BillingReceiver.sendBuyMascotCube(activity);
                }
                break;
        }
    }

    public Product getPurchaseType() {
        return purchaseType;
    }

    protected void setPurchaseType(Product purchaseType) {
        this.purchaseType = purchaseType;
    }

    /**
     * Returns null when the id is absent from the current content view, so call it after
     * setLayout; the cast to T is unchecked.
     */
    protected <T extends View> T findView(int id) {
        return activity.findViewById(id);
    }

    public final String getString(int id, Object... args){
        return activity.getResources().getString(id, args);
    }

    /**
     * The loaded flag lets resumeTicker restart only screens that finished loading.
     */
    protected void markLoaded() {
        loaded.set(true);
        ticker.start();
    }

    public void resumeTicker() {
        if (loaded.get()) {
            ticker.start();
        }
    }

    /**
     * Calls stop even if the ticker was never started.
     */
    public void pauseTicker() {
        ticker.stop();
    }

    protected void onTick(){

    }

    protected void finishActivity(){
        activity.finish();
    }

    public void onDestroy() {

    }

    public abstract void onCreate(Bundle bundle);
}
