/*
 * Runtime-visible marker for a relation: a required name, plus an optional URI and three flags
 * that default to empty or false.
 */
package me.nortavel.ormprovider.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Relation {
	
    String name();

    String fullUri() default "";
    
    boolean mayAlreadyExist() default false;

    boolean ftsEnabled() default false;

    boolean lazy() default false;

}
