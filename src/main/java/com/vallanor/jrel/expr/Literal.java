package com.vallanor.jrel.expr;

import com.vallanor.jrel.QueryVisitor;

/**
 * A constant value in a query. Literals belong to no relation, so expression visitors pass over
 * them and renaming leaves them as they are.
 */
public abstract class Literal<T> implements Expression {
    private T value;

    public Literal(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    /**
     * Abstract so that each kind of literal picks its own visitor method.
     */
    public abstract <R> R visit(QueryVisitor<R> visitor);

    public void visitExpr(ExpressionVisitor visitor) {
    }

    /**
     * Returns this same instance; the value has no setter, so the literal cannot change
     * afterwards.
     */
    public Expression renameNamedRelationIf(String oldAlias, String newAlias) {
        return this;
    }
}
