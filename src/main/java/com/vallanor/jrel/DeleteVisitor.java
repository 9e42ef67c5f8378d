package com.vallanor.jrel;

/**
 * Visitor for the Delete AST element
 */
public interface DeleteVisitor<T> {
    /**
     * Called once per Delete; the return type is chosen by the implementation.
     */
    public T accept(Delete delete);
}
