/*
 * After billing setup, records in licensed whether it succeeded and, only on success, asks the
 * license checker for the inventory, handled by PremiumDetailsListener.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import java.util.ArrayList;
import java.util.List;

import nl.ralvario.automaticsilencephone.util.billing.BillingResult;
import nl.ralvario.automaticsilencephone.util.billing.BillingSetupListener;

class PremiumInventoryListener implements BillingSetupListener {

    final MainActivity activity;

    PremiumInventoryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        activity.licensed = result.isSuccess();
        // After a failed setup no query is made, so premiumUnlocked keeps its earlier value.
        if (activity.licensed) {
            List<String> list = new ArrayList<>(1);
            list.add("premium");
            activity.licenseChecker.queryInventory(new PremiumDetailsListener(this));
        }
    }
}
