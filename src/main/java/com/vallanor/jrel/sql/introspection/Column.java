package com.vallanor.jrel.sql.introspection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a public field of a DeclarativeBaseRelation to receive the attribute of a column
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    // Column name; empty means the field's own name.
    String name() default "";
}
