/*
 * Base of all attribute kinds: stores the value type fixed at construction and declares the
 * operations each subclass supplies, namely rebuilding with a renamed relation, dispatch to both
 * visitor kinds, and wrapping under an alias.
 */
package com.vallanor.jrel.expr.attributes;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.AbstractExpression;
import com.vallanor.jrel.expr.ExpressionVisitor;

/**
 * Represents an element of a query, together with the type of its values
 *
 */
public abstract class Attribute extends AbstractExpression {

    private Class<?> type;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    Attribute(Class<?> type) {
        this.type = type;
    }

    public Class<?> getType() {
        return type;
    }

    public abstract Attribute renameNamedRelationIf(String oldAlias, String newAlias);

    public abstract <T> T visit(QueryVisitor<T> visitor);

    public abstract void visitExpr(ExpressionVisitor visitor);

    public abstract AliasedAttribute as(String newName);

    @Override
    public String toString() {
        return "Attribute{" +
                "type=" + type +
                '}';
    }
}
