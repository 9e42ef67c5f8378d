/*
 * Holds one inner expression and hands itself, not the inner expression, to both visitor kinds, so
 * each visitor decides how to reach the contents through getExpression.
 */
package com.vallanor.jrel.expr;

import com.vallanor.jrel.QueryVisitor;

/**
 * Wraps a single expression so that it renders grouped; renaming keeps the wrapper.
 */
public class CompoundExpression implements Expression {
    private Expression expression;

    public CompoundExpression(Expression expression) {
        this.expression = expression;
    }

    @Override
    public Expression renameNamedRelationIf(final String oldAlias, final String newAlias) {
        // Renaming recurses into the inner expression and builds a new wrapper around the result,
        // so this instance is left unchanged.
        return new CompoundExpression(getExpression().renameNamedRelationIf(oldAlias, newAlias));
    }

    @Override
    public <T> T visit(final QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }

    @Override
    public void visitExpr(final ExpressionVisitor visitor) {
        visitor.accept(this);
    }

    public Expression getExpression() {
        return expression;
    }
}
