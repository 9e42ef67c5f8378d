/*
 * Unchecked exception with no added state; each of its four constructors forwards the message and
 * cause to RuntimeException unchanged.
 */
package com.vallanor.jrel.exceptions;

public class NoSuchAttributeException extends RuntimeException {
    public NoSuchAttributeException() {
    }

    public NoSuchAttributeException(final String message) {
        super(message);
    }

    public NoSuchAttributeException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public NoSuchAttributeException(final Throwable throwable) {
        super(throwable);
    }
}
