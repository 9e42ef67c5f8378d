/*
 * Unchecked runtime exception with no fields of its own; each of its four constructors just
 * forwards the message, the cause or both to RuntimeException, so callers need no throws clause.
 */
package com.vallanor.jrel.exceptions;

public class CannotUseFunctionProjectionInReferenceException extends RuntimeException {
    public CannotUseFunctionProjectionInReferenceException() {
    }

    public CannotUseFunctionProjectionInReferenceException(final String message) {
        super(message);
    }

    public CannotUseFunctionProjectionInReferenceException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public CannotUseFunctionProjectionInReferenceException(final Throwable throwable) {
        super(throwable);
    }
}
