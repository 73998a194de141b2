/*
 * Runtime-retained annotation of per-request options such as address parts, HTTP method, content
 * type, id field, naming style and timeout. Every member has a default.
 */
package me.nortavel.ormsync.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RequestConfig {
    String url() default "";
    String method() default "";
    String baseUrl() default "";

    String host() default "";

    String tag() default "";
    
    String table() default "";

    /**
     * The default sends form-encoded bodies; idField defaults to "id" and namingStyle to lower
     * case with underscores.
     */
    String contentType() default "application/x-www-form-urlencoded";
    
    boolean async() default false;
    
    String idField() default "id";
    
    String root() default "";
    
    String key() default "";

    boolean cache() default false;
    
    String prefix() default "";
    
    String namingStyle() default "naming_style_lower_underscores";
    
    boolean secure() default false;
    
    String header() default "";
    
    int timeout() default 0;

    String body() default "";
}
