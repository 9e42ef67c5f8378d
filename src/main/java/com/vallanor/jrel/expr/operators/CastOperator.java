/*
 * A unary node with the fixed predicate "cast" plus a target type label; Op.cast builds it.
 */
package com.vallanor.jrel.expr.operators;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.Expression;

public class CastOperator extends UnaryOperator {

    private String typeLabel;

    public CastOperator(Expression subject, String typeLabel) {
        super(subject, "cast");
        this.typeLabel = typeLabel;
    }

    @Override
    public CastOperator renameNamedRelationIf(String oldAlias, String newAlias) {
        return new CastOperator(getSubject().renameNamedRelationIf(oldAlias, newAlias), typeLabel);
    }

    /**
     * Overridden so the QueryVisitor overload for CastOperator is chosen. visitExpr is inherited,
     * so an ExpressionVisitor receives it typed as UnaryOperator.
     */
    @Override
    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }

    public String getTypeLabel() {
        return typeLabel;
    }
}
