/*
 * Marks a field for mapping: name gives its column, and id flags it as an identifier, false by
 * default.
 */
package com.melvotro.geedb;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbField {
    String name() default "";
    boolean id() default false;
}
