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
	 * Has the same default string as relationName below.
	 */
	String name() default "THIS IS A SPECIAL NULL VALUE - DO NOT USE - *asd&A&#^*a0sdf098zvxc";
	
	boolean autoIncrement() default false;

    boolean primaryKey() default false;

    boolean notNull() default false;

    boolean synchronizedIdColumn() default false;

    /**
     * Unlike the other flags, complementedByChildrenColumn defaults to true.
     */
    boolean complementedByChildrenColumn() default true;

    String relationName() default "THIS IS A SPECIAL NULL VALUE - DO NOT USE - *asd&A&#^*a0sdf098zvxc";
    
    int collatingSequence() default 0;

    int minSdkVersion() default 1;

    int flags() default 7;
}
