/*
 * Runtime-retained annotation of per-field mapping options, readable through reflection. Every
 * member has a default, so it can be applied with no arguments.
 */
package me.nortavel.ormsync.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FieldConfig {
    String key() default "";
    String namespace() default "";
    int flags() default 8;
    /**
     * The default pattern is the date, a literal T, the time to seconds, then a numeric zone
     * offset such as +0100.
     */
    String dateFormat() default "yyyy-MM-dd'T'HH:mm:ssZ";

    String alias() default "";

    String defaultValue() default "";

    boolean nullable() default false;

    String prefix() default "";

    boolean indexed() default true;

    String fileName() default "file";
    String uuidField() default "";
    String mimeTypeField() default "";
    String encoding() default "";
    String separator() default "";
    String suffix() default "";
}
