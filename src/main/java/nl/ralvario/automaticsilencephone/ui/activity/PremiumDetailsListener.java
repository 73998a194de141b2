/*
 * Sets the main activity's premiumUnlocked flag from the loaded inventory, true only when it holds
 * a purchase under the key "premium".
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import nl.ralvario.automaticsilencephone.util.billing.BillingResult;
import nl.ralvario.automaticsilencephone.util.billing.Inventory;
import nl.ralvario.automaticsilencephone.util.billing.InventoryListener;

class PremiumDetailsListener implements InventoryListener {

        final PremiumInventoryListener inventoryListener;

        PremiumDetailsListener(PremiumInventoryListener inventoryListener) {
            this.inventoryListener = inventoryListener;
        }

        @Override
        public void onInventoryLoaded(BillingResult result, Inventory inv) {
            // A null inventory leaves the flag unchanged; the BillingResult is not checked.
            if (inv != null) {
                inventoryListener.activity.premiumUnlocked = inv.hasPurchase("premium");
            }
        }
    }
