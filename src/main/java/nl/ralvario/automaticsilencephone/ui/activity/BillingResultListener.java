/*
 * Turns the outcome of a purchase flow into the main activity's premiumUnlocked flag and, on the
 * success codes, opens the editor.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import nl.ralvario.automaticsilencephone.util.billing.BillingResult;
import nl.ralvario.automaticsilencephone.util.billing.Purchase;
import nl.ralvario.automaticsilencephone.util.billing.PurchaseListener;

class BillingResultListener implements PurchaseListener {
        final MainActivity activity;

        BillingResultListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            // A null result changes nothing, so the flag keeps its earlier value.
            if (result != null) {
                switch (result.getResponse()) {
                    // Codes 0 and 7 both unlock premium; the flag is set before openEditor runs.
                    case 0:
                    case 7:
                        activity.premiumUnlocked = true;
                        activity.openEditor();
                        break;
                    // Codes 1, 4, 5, 6 and 8 lock premium without opening anything; any other code
                    // leaves the flag as it was.
                    case 1:
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                        activity.premiumUnlocked = false;
                        break;
                    default:
                        break;
                }
            }
        }
    }
