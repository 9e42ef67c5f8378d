/*
 * A single-operand expression node that holds a subject expression and an operator string;
 * CastOperator builds on it with the predicate "cast".
 */
package com.vallanor.jrel.expr.operators;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.AbstractExpression;
import com.vallanor.jrel.expr.Expression;
import com.vallanor.jrel.expr.ExpressionVisitor;

/**
 * Represents a unary expression operator.
 */
public class UnaryOperator extends AbstractExpression implements Expression {

    private Expression subject;
    private String predicate;

    public UnaryOperator(Expression subject, String predicate) {
        this.subject = subject;
        this.predicate = predicate;
    }

    /**
     * Returns a new UnaryOperator; CastOperator overrides it to keep its type label.
     */
    public UnaryOperator renameNamedRelationIf(String oldAlias, String newAlias) {
        return new UnaryOperator(
                getSubject().renameNamedRelationIf(oldAlias, newAlias),
                getPredicate());
    }

    /**
     * Picks the QueryVisitor overload for UnaryOperator. A subclass that needs its own overload
     * must override visit, as CastOperator does.
     */
    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }

    /**
     * No subclass here overrides this, so an ExpressionVisitor receives every unary node typed as
     * UnaryOperator.
     */
    public void visitExpr(ExpressionVisitor visitor) { visitor.accept(this); }
    public Expression getSubject() {
        return subject;
    }

    public String getPredicate() {
        return predicate;
    }
}
