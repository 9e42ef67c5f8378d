/*
 * Unchecked exception with the four usual RuntimeException constructors, each forwarding its
 * message and cause unchanged; the class is package-private, so code outside this package cannot
 * refer to it by name.
 */
package com.vallanor.jrel.exceptions;

class AmbiguousAttributeNameException extends RuntimeException {
    public AmbiguousAttributeNameException() {
    }

    public AmbiguousAttributeNameException(final String message) {
        super(message);
    }

    public AmbiguousAttributeNameException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public AmbiguousAttributeNameException(final Throwable throwable) {
        super(throwable);
    }
}
