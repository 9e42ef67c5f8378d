package com.vallanor.jrel.sql.introspection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the class that contains it to be a lookup table
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TableBaseRelation {
    // Table name passed to DB.findTable when the annotated relation initializes.
    String value();
}
