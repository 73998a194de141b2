package me.nortavel.ormprovider.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation used on a field to identify a column and add additional properties
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

	/**
	 * Has the same default string as defaultValue below.
	 */
	String nullMarker() default "THIS IS A SPECIAL NULL VALUE - DO NOT USE - *asd&A&#^*a0sdf098zvxc";
	
	boolean unique() default false;

    boolean primaryKey() default false;

    boolean autoIncrement() default false;

    boolean notNull() default false;

    /**
     * Unlike the other flags, indexed defaults to true.
     */
    boolean indexed() default true;

    String defaultValue() default "THIS IS A SPECIAL NULL VALUE - DO NOT USE - *asd&A&#^*a0sdf098zvxc";
    
    int length() default 0;

    int precision() default 1;

    int size() default 7;
}
