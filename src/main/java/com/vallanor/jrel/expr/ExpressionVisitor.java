/*
 * Visitor over expression node kinds, called back from each node's visitExpr. Unlike QueryVisitor
 * it returns nothing, so implementations must gather results in their own state. It has no
 * overloads for literals, conditions or relations.
 */
package com.vallanor.jrel.expr;

import com.vallanor.jrel.expr.attributes.ExpressionAttribute;
import com.vallanor.jrel.expr.attributes.RelationAttribute;
import com.vallanor.jrel.expr.attributes.WildcardAttribute;
import com.vallanor.jrel.expr.operators.BinaryOperator;
import com.vallanor.jrel.expr.operators.UnaryOperator;

public interface ExpressionVisitor {
    public void accept(UnaryOperator expression);

    public void accept(BinaryOperator expression);

    public void accept(RelationAttribute expression);

    public void accept(WildcardAttribute projection);

    public void accept(FunctionApplication application);

    public void accept(ExpressionAttribute expressionAttribute);

    public void accept(SubQuery subQuery);

    public void accept(CompoundExpression compoundExpression);

    public void accept(ConditionalExpression conditionalExpression);
}
