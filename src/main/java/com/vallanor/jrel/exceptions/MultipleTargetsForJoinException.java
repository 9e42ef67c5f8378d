/*
 * Unchecked exception carrying only a message and optional cause; its four constructors mirror
 * RuntimeException's, so throwing it needs no declaration in method signatures.
 */
package com.vallanor.jrel.exceptions;

public class MultipleTargetsForJoinException extends RuntimeException {
    public MultipleTargetsForJoinException() {
    }

    public MultipleTargetsForJoinException(final String message) {
        super(message);
    }

    public MultipleTargetsForJoinException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public MultipleTargetsForJoinException(final Throwable throwable) {
        super(throwable);
    }
}
