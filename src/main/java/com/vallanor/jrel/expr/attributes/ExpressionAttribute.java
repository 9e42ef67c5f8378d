/*
 * Wraps any expression as a query attribute with an explicitly given value type. Renaming rebuilds
 * the wrapped expression and keeps the type, and both visitor kinds receive this object itself
 * rather than the inner expression.
 */
package com.vallanor.jrel.expr.attributes;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.Expression;
import com.vallanor.jrel.expr.ExpressionVisitor;

public class ExpressionAttribute extends Attribute {
    private Expression expression;

    public ExpressionAttribute(final Expression expression, Class<?> type) {
        super(type);
        this.expression = expression;
    }

    @Override
    public Attribute renameNamedRelationIf(String oldAlias, String newAlias) {
        // Builds a new instance and leaves this one unchanged, so callers must use the returned
        // attribute.
        return new ExpressionAttribute(this.getExpression().renameNamedRelationIf(oldAlias, newAlias), this.getType());
    }

    @Override
    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }

    @Override
    public void visitExpr(ExpressionVisitor visitor) {
        visitor.accept(this);
    }

    public Expression getExpression() {
        return expression;
    }

    @Override
    public AliasedAttribute<ExpressionAttribute> as(String newAlias) {
        return new AliasedAttribute<ExpressionAttribute>(newAlias, this);
    }

    /**
     * Equality and hash use only the expression, so two instances with different value types
     * compare equal; the exact class match means a subclass instance never equals one of this
     * class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ExpressionAttribute that = (ExpressionAttribute) o;

        if (!expression.equals(that.expression)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return expression.hashCode();
    }
}
