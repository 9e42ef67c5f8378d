/*
 * Callback that Update.visit invokes with the whole update to produce a T.
 */
package com.vallanor.jrel;

public interface UpdateVisitor<T> {
    T accept(Update u);
}
