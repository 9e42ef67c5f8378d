/*
 * Walks an expression tree to find the one named relation its attributes refer to, leaving it in
 * the public relation field. Operators, function arguments, wrapped expressions and every branch
 * of a conditional expression are visited, while subqueries are skipped. A second, different
 * relation ends the walk with RelationAlreadyDiscoveredException. The field is never reset, so a
 * fresh visitor is needed for each walk, and it stays null if no attribute was reached.
 */
package com.vallanor.jrel;

import com.vallanor.jrel.expr.CompoundExpression;
import com.vallanor.jrel.expr.ConditionalExpression;
import com.vallanor.jrel.expr.Expression;
import com.vallanor.jrel.expr.ExpressionVisitor;
import com.vallanor.jrel.expr.FunctionApplication;
import com.vallanor.jrel.expr.SubQuery;
import com.vallanor.jrel.expr.attributes.ExpressionAttribute;
import com.vallanor.jrel.expr.attributes.RelationAttribute;
import com.vallanor.jrel.expr.attributes.WildcardAttribute;
import com.vallanor.jrel.expr.operators.BinaryOperator;
import com.vallanor.jrel.expr.operators.Condition;
import com.vallanor.jrel.expr.operators.UnaryOperator;
import com.vallanor.jrel.schema.NamedRelation;
import com.vallanor.jrel.util.Pair;

public class FindRelationExpressionVisitor implements ExpressionVisitor {
    /**
     * Null until the first relation or wildcard attribute is met; later ones are compared to it
     * with equals.
     */
    public NamedRelation relation = null;

    public static class RelationAlreadyDiscoveredException extends RuntimeException {
        public RelationAlreadyDiscoveredException(String message) {
            super(message);
        }
    }

    public void accept(UnaryOperator unaryOperator) {
        unaryOperator.getSubject().visitExpr(this);
    }

    public void accept(BinaryOperator binaryOperator) {
        binaryOperator.getObject().visitExpr(this);
        binaryOperator.getSubject().visitExpr(this);
    }

    public void accept(RelationAttribute relationAttribute) {
        // For a.x = a.y the field ends as a; for a.x = b.y the second attribute throws, whichever
        // side is visited first.
        if (null != relation && !relation.equals(relationAttribute.getRelation())) throw new RelationAlreadyDiscoveredException("another relation already discovered during visitation");
        relation = relationAttribute.getRelation();
    }

    public void accept(WildcardAttribute wildcardAttribute) {
        if (null != relation && !relation.equals(wildcardAttribute.getRelation())) throw new RelationAlreadyDiscoveredException("another relation already discovered during visitation");
        relation = wildcardAttribute.getRelation();
    }

    public void accept(FunctionApplication functionApplication) {
        for(Expression expression : functionApplication.getArguments()) {
            expression.visitExpr(this);
        }
    }

    public void accept(ExpressionAttribute expressionAttribute) {
        expressionAttribute.getExpression().visitExpr(this);
    }

    /**
     * Relations referenced only inside a subquery are not counted and cannot cause a conflict.
     */
    public void accept(SubQuery subQuery) { }

    public void accept(CompoundExpression compoundExpression) {
        compoundExpression.getExpression().visitExpr(this);
    }

    /**
     * Each condition and its result expression are visited, then the else expression, so a
     * conflict in any branch throws.
     */
    public void accept(ConditionalExpression conditionalExpression) {
        for(Pair<Condition, Expression> conditionExpressionPair : conditionalExpression.getConditions()) {
            conditionExpressionPair.left.visitExpr(this);
            conditionExpressionPair.right.visitExpr(this);
        }
        conditionalExpression.getElseExpr().visitExpr(this);
    }
}
