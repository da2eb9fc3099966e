/*
 * Marks provider methods, kept at runtime so registerProvider can detect them through reflection.
 */
package com.velratro.needle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Provides
{

}
