package nl.ralvario.automaticsilencephone.util.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the store says the user owns.
 */
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
