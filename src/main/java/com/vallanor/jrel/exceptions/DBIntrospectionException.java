/*
 * Unchecked exception with no added state; its four constructors mirror RuntimeException's and
 * forward the message and cause unchanged to the superclass.
 */
package com.vallanor.jrel.exceptions;

public class DBIntrospectionException extends RuntimeException {
    public DBIntrospectionException() {
    }

    public DBIntrospectionException(final String message) {
        super(message);
    }

    public DBIntrospectionException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public DBIntrospectionException(final Throwable throwable) {
        super(throwable);
    }
}
