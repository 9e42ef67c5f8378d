/*
 * A BinaryOperator used for boolean predicates such as comparisons, LIKE, IN and IS NULL; its
 * overrides keep the Condition type through renames, or() chaining and both kinds of visitor
 * dispatch.
 */
package com.vallanor.jrel.expr.operators;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.Expression;
import com.vallanor.jrel.expr.ExpressionVisitor;

/**
 * Represents a boolean predicate in a query expression.
 */
public class Condition extends BinaryOperator {

    public Condition(Expression subject, String predicate, Expression object) {
        super(subject, predicate, object);
    }

    @Override
     public Condition renameNamedRelationIf(String oldAlias, String newAlias) {
        return new Condition(
                subject.renameNamedRelationIf(oldAlias, newAlias),
                predicate,
                object.renameNamedRelationIf(oldAlias, newAlias));
    }

    /**
     * Without this override the QueryVisitor would get the node through its BinaryOperator
     * overload.
     */
    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }

    /**
     * Each level of a chain stays a Condition, so a.or(b).or(c) is still usable where a Condition
     * is required.
     */
    @Override
    public Condition or(Expression expr) {
        return new Condition(this, "OR", expr);
    }

    @Override
    public void visitExpr(ExpressionVisitor visitor) { visitor.accept(this); }
}
