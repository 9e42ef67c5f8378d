package com.vallanor.jrel;

/**
 * Visitor for the Insert AST element
 */
public interface InsertVisitor<T> {
    /**
     * Called once per Insert; the return type is chosen by the implementation.
     */
    public T accept(Insert insert);
}
