/*
 * Models a two-operand node in a query expression tree: a subject expression, an operator string
 * and an object expression. No method here changes the fields; renaming and or() build new nodes,
 * and visit hands the node to a QueryVisitor, whose accept overload is chosen by the static type
 * of this.
 */
package com.vallanor.jrel.expr.operators;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.AbstractExpression;
import com.vallanor.jrel.expr.Expression;
import com.vallanor.jrel.expr.ExpressionVisitor;

/**
 * Represents a binary query predicate or expression operator.
 */
public class BinaryOperator extends AbstractExpression implements Expression {

    protected Expression subject;
    protected String predicate;
    protected Expression object;

    public  BinaryOperator(Expression subject, String predicate, Expression object) {
        this.subject = subject;
        this.predicate = predicate;
        this.object = object;
    }

    /**
     * Rebuilds both operands with the alias rename applied and keeps the operator string. The
     * result is a plain BinaryOperator, so a subclass must override this to keep its own type, as
     * Condition does.
     */
    public BinaryOperator renameNamedRelationIf(String oldAlias, String newAlias) {
        return new  BinaryOperator(
                subject.renameNamedRelationIf(oldAlias, newAlias),
                predicate,
                object.renameNamedRelationIf(oldAlias, newAlias));
    }

    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }

    public void visitExpr(ExpressionVisitor visitor) { visitor.accept(this); }


    /**
     * Chains to the left: a.or(b).or(c) builds ((a OR b) OR c).
     */
    public BinaryOperator or(Expression expr) {
        return new  BinaryOperator(this, "OR", expr);
    }

    public Expression getSubject() {
        return subject;
    }

    public String getPredicate() {
        return predicate;
    }

    public Expression getObject() {
        return object;
    }
}
