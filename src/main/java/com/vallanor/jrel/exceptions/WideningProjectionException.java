/*
 * Unchecked exception with no added fields; its four constructors pass the message, the cause or
 * both straight to RuntimeException.
 */
package com.vallanor.jrel.exceptions;

public class WideningProjectionException extends RuntimeException {
    public WideningProjectionException() {
    }

    public WideningProjectionException(final String message) {
        super(message);
    }

    public WideningProjectionException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public WideningProjectionException(final Throwable throwable) {
        super(throwable);
    }
}
