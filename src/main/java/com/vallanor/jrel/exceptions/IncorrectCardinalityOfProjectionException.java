/*
 * Unchecked exception with the standard forwarding constructors; the SubQuery constructor throws
 * it when the wrapped query does not project exactly one attribute.
 */
package com.vallanor.jrel.exceptions;

public class IncorrectCardinalityOfProjectionException extends RuntimeException {
    public IncorrectCardinalityOfProjectionException() {
    }

    public IncorrectCardinalityOfProjectionException(final String message) {
        super(message);
    }

    public IncorrectCardinalityOfProjectionException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public IncorrectCardinalityOfProjectionException(final Throwable throwable) {
        super(throwable);
    }
}
