// Stand-in for the Play Store's in-app billing service, which can't be had here (not a class of
// the real store). It answers as a store where nothing was bought: billing is supported, no
// product is owned and every purchase flow ends cancelled by the user. Only a test's own call to
// setPurchased makes a product owned; reset() forgets it.
package stubs.billing;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class BillingStoreStub {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    /** "package/sku" of each owned product. */
    private static final Set<String> owned = new LinkedHashSet<>();

    private BillingStoreStub() {
    }

    public static synchronized int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    /** The skus the package owns. */
    public static synchronized List<String> getPurchases(String packageName) {
        List<String> skus = new ArrayList<>();
        for (String product : owned) {
            if (product.startsWith(packageName + "/")) {
                skus.add(product.substring(packageName.length() + 1));
            }
        }
        return skus;
    }

    /** The purchase flow's answer: already owned, or cancelled by the user. */
    public static synchronized int purchase(String packageName, String sku) {
        return owned.contains(packageName + "/" + sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED;
    }

    public static synchronized void setPurchased(String packageName, String sku) {
        owned.add(packageName + "/" + sku);
    }

    public static synchronized void reset() {
        owned.clear();
    }
}
