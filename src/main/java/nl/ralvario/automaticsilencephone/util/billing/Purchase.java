package nl.ralvario.automaticsilencephone.util.billing;

/**
 * An owned product.
 */
public class Purchase {
}
