package nl.ralvario.automaticsilencephone.util.billing;

/**
 * An owned product.
 */
public class Purchase {
    final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }
}
