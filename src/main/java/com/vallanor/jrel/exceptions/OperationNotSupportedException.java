package com.vallanor.jrel.exceptions;

/**
 * Unchecked; signals an operation that the target language or dialect cannot express.
 */
public class OperationNotSupportedException extends RuntimeException {
    public OperationNotSupportedException() {
    }

    public OperationNotSupportedException(final String message) {
        super(message);
    }

    /**
     * Keeps the cause, so a failure from a lower layer can surface as this unchecked exception.
     */
    public OperationNotSupportedException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public OperationNotSupportedException(final Throwable throwable) {
        super(throwable);
    }
}
