/*
 * Base class that gives expressions fluent builder methods. Each method passes `this` as the left
 * operand to the matching static factory on Op, so x.add(1) is Op.add(x, 1) and x.eq(y) is
 * Op.eq(x, y). Arguments are generic, so callers may pass raw Java values or expressions, and Op
 * handles any conversion. The class does not implement visit, visitExpr or renameNamedRelationIf,
 * so each concrete subclass must provide them.
 */
package com.vallanor.jrel.expr;

import com.vallanor.jrel.expr.attributes.AliasedAttribute;
import com.vallanor.jrel.expr.attributes.ExpressionAttribute;
import com.vallanor.jrel.expr.operators.BinaryOperator;
import com.vallanor.jrel.expr.operators.Condition;
import com.vallanor.jrel.expr.operators.Op;

public abstract class AbstractExpression implements Expression
{
    public AliasedAttribute as(String alias) {
        // Aliasing first wraps this expression in an ExpressionAttribute, with null as the second
        // constructor argument, and then aliases that wrapper.
        return new ExpressionAttribute(this, null).as(alias);
    }

    public <T> BinaryOperator add(T value) {
        return Op.add(this, value);
    }

    public <T> BinaryOperator sub(T other) {
        return Op.sub(this, other);
    }

    public <T> BinaryOperator mul(T other) {
        return Op.mul(this, other);
    }

    public <T> BinaryOperator div(T other) {
        return Op.div(this, other);
    }

    /**
     * Because SubQuery implements TupleExpression, this overload accepts a subquery, as in
     * x.in(new SubQuery(q)).
     */
    public Condition in(TupleExpression tuple) { return Op.in(this, tuple); }

    /**
     * The required head means this form always carries at least one element, so x.in(1, 2, 3)
     * passes 1 as the head and {2, 3} as the tail.
     */
    public <T> Condition in(T tupleHead, T... tupleTail) {
        return Op.in(this, tupleHead, tupleTail);
    }

    public Condition notIn(TupleExpression tuple) { return Op.notIn(this, tuple); }

    public <T> Condition notIn(T tupleHead, T... tupleTail) {
        return Op.notIn(this, tupleHead, tupleTail);
    }

    public <T> Condition eq(T other) {
         return Op.eq(this, other);
    }

    public <T> Condition neq(T other) {
         return Op.neq(this, other);
    }

    public <T> Condition gt(T other) {
         return Op.gt(this, other);
    }

    public <T> Condition gteq(T other) {
         return Op.gteq(this, other);
    }

    public <T> Condition lt(T other) {
         return Op.lt(this, other);
    }

    public <T> Condition lteq(T other) {
         return Op.lteq(this, other);
    }

    public <T> Condition like(T other) {
         return Op.like(this, other);
    }

    public Condition isNull() {
         return Op.isNull(this);
    }

    public Condition isNotNull() {
        return Op.isNotNull(this);
    }

    /**
     * Unlike the arithmetic helpers, concat returns an ExpressionAttribute rather than a
     * BinaryOperator.
     */
    public <T> ExpressionAttribute concat(T head) {
        return Op.concat(this, head);
    }
}
