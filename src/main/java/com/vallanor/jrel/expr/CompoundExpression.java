package com.vallanor.jrel.expr;

import com.vallanor.jrel.QueryVisitor;

/**
 * Wraps a single expression; renaming drops the wrapper and returns the renamed inner expression.
 */
public class CompoundExpression implements Expression {
    private Expression expression;

    public CompoundExpression(Expression expression) {
        this.expression = expression;
    }

    @Override
    public Expression renameNamedRelationIf(final String oldAlias, final String newAlias) {
        // The result is not wrapped again, so callers that need the CompoundExpression kept must
        // wrap it themselves.
        return getExpression().renameNamedRelationIf(oldAlias, newAlias);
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
