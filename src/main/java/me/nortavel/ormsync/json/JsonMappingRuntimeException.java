/*
 * Unchecked counterpart that names only the task and the model class, keeping the original failure
 * as its cause.
 */
package me.nortavel.ormsync.json;

public class JsonMappingRuntimeException extends RuntimeException {

    public JsonMappingRuntimeException(Class mappingType, String task, Exception inner) {
        super("while trying to " + task + " (class: " + mappingType.getName(), inner);
    }
    
}
