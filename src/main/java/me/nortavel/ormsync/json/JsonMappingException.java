/*
 * Checked error naming what was attempted, the model class, the Java field and the JSON key, with
 * the original failure kept as its cause.
 */
package me.nortavel.ormsync.json;

import java.lang.reflect.Field;

public class JsonMappingException extends Exception {
    public JsonMappingException(Class mappingType, Field field, String key, String task, Exception inner) {
        super("while trying to " + task + " (class: " + mappingType.getName() + ", field: " + field.getName() + " and JSON field: " + key + ")", inner);
    }
}
