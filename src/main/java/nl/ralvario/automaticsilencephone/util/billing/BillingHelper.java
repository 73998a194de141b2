package nl.ralvario.automaticsilencephone.util.billing;

import android.app.Activity;
import android.content.Context;

import stubs.billing.BillingStoreStub;

/**
 * In-app billing for this app's package: setup, the owned products and the purchase flow. The
 * store behind it is a stand-in (stubs.billing.BillingStoreStub). Listeners are called before the
 * call returns; after dispose none is called any more.
 */
public class BillingHelper {
    private final Context context;
    private PurchaseListener purchaseListener;
    private boolean disposed;

    /**
     * base64PublicKey is the store's key for signed purchases; the stand-in store signs none.
     */
    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void startSetup(BillingSetupListener listener) {
        if (!disposed) {
            listener.onSetupFinished(new BillingResult(BillingStoreStub.isBillingSupported(context.getPackageName())));
        }
    }

    public void queryInventory(InventoryListener listener) {
        if (!disposed) {
            Inventory inventory = new Inventory();
            for (String sku : BillingStoreStub.getPurchases(context.getPackageName())) {
                inventory.purchases.put(sku, new Purchase(sku));
            }
            listener.onInventoryLoaded(new BillingResult(0), inventory);
        }
    }

    /**
     * The store's answer goes to listener. handlePurchaseCanceled ends a flow that the user left
     * (MainActivity calls it on a cancelled result for requestCode).
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener) {
        if (!disposed) {
            purchaseListener = listener;
            int response = BillingStoreStub.purchase(activity.getPackageName(), sku);
            finishPurchase(response, response == 0 ? new Purchase(sku) : null);
        }
    }

    public void handlePurchaseCanceled() {
        finishPurchase(1, null);
    }

    public void dispose() {
        disposed = true;
        purchaseListener = null;
    }

    private void finishPurchase(int response, Purchase purchase) {
        PurchaseListener listener = purchaseListener;
        purchaseListener = null;
        if (listener != null && !disposed) {
            listener.onPurchaseFinished(new BillingResult(response), purchase);
        }
    }
}
