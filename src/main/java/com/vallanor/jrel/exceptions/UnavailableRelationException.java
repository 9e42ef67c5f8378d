/*
 * Unchecked exception with the four usual forwarding constructors and no state of its own, so
 * callers can throw it without declaring it.
 */
package com.vallanor.jrel.exceptions;

public class UnavailableRelationException extends RuntimeException {
    public UnavailableRelationException() {
    }

    public UnavailableRelationException(final String message) {
        super(message);
    }

    public UnavailableRelationException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public UnavailableRelationException(final Throwable throwable) {
        super(throwable);
    }
}
