/*
 * Declares an empty class with no state or behavior.
 */
package nl.ralvario.automaticsilencephone.state;

public class PlaceholderStateA {
}
