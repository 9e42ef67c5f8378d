/*
 * Unchecked exception with the four usual RuntimeException constructors, each passing its message
 * and cause straight through; it carries no extra fields or state of its own.
 */
package com.vallanor.jrel.exceptions;

public class AmbiguousNamedRelationException extends RuntimeException {
    public AmbiguousNamedRelationException() {
    }

    public AmbiguousNamedRelationException(final String message) {
        super(message);
    }

    public AmbiguousNamedRelationException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public AmbiguousNamedRelationException(final Throwable throwable) {
        super(throwable);
    }
}
