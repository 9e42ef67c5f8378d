package com.vallanor.jrel.exceptions;

/**
 * Unchecked; signals a value or SQL type that has no mapping.
 */
public class UnsupportedTypeException extends RuntimeException {
    public UnsupportedTypeException() {
    }

    public UnsupportedTypeException(final String message) {
        super(message);
    }

    /**
     * Keeps the cause, so a lower-level failure can be rethrown unchecked with the type named.
     */
    public UnsupportedTypeException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public UnsupportedTypeException(final Throwable throwable) {
        super(throwable);
    }
}
