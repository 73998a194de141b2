/*
 * Checked exception for JSON parsing failures; it wraps the cause and, when given them, prefixes
 * the message with the model class's simple name and the key being read.
 */
package me.nortavel.ormsync.parse;

public class JsonParseException extends Exception {

    public JsonParseException(Exception e) {
        super(e);
    }

    public JsonParseException(Exception e, Class table) {
        super(String.format("while trying to parse class %s: %s", table.getSimpleName(), e.getMessage()), e);
    }

    public JsonParseException(Exception e, Class table, String token) {
        super(String.format("while trying to parse class %s and key %s: %s", table.getSimpleName(), token, e.getMessage()), e);
    }
}
