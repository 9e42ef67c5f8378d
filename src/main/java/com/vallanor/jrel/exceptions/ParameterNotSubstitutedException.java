/*
 * Unchecked runtime exception whose four constructors forward the message, the cause or both to
 * RuntimeException; it holds no fields and adds no behaviour.
 */
package com.vallanor.jrel.exceptions;

public class ParameterNotSubstitutedException extends RuntimeException {
    public ParameterNotSubstitutedException() {
    }

    public ParameterNotSubstitutedException(final String message) {
        super(message);
    }

    public ParameterNotSubstitutedException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public ParameterNotSubstitutedException(final Throwable throwable) {
        super(throwable);
    }
}
