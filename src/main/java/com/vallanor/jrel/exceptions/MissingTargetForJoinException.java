/*
 * Unchecked runtime exception whose four constructors forward the message, the cause or both to
 * RuntimeException; it adds no fields or behaviour.
 */
package com.vallanor.jrel.exceptions;

public class MissingTargetForJoinException extends RuntimeException {
    public MissingTargetForJoinException() {
    }

    public MissingTargetForJoinException(final String message) {
        super(message);
    }

    public MissingTargetForJoinException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public MissingTargetForJoinException(final Throwable throwable) {
        super(throwable);
    }
}
