/*
 * Stand-in for Sugar ORM (com.github.satyan:sugar), whose served 1.5 lacks what the app calls.
 * An entity names its table with this annotation.
 */
package com.orm.dsl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
