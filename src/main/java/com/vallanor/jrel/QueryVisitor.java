/*
 * Double-dispatch interface over query nodes: each node's visit method calls back the accept
 * overload that matches its own static type, and the implementation returns a ResultType of its
 * choosing. For example, CompoundExpression, ConditionalExpression and SubQuery all implement
 * visit as visitor.accept(this). The overloads cover whole queries, conditions and operators,
 * literals, tables, subselects, joins, relation variables and the attribute kinds. Java picks the
 * overload at compile time from the static type of `this`, so a new node kind needs its own
 * overload here and in every implementation, or it resolves to a supertype's overload or fails to
 * compile.
 */
package com.vallanor.jrel;

import com.vallanor.jrel.expr.CompoundExpression;
import com.vallanor.jrel.expr.ConditionalExpression;
import com.vallanor.jrel.expr.FunctionApplication;
import com.vallanor.jrel.expr.SubQuery;
import com.vallanor.jrel.expr.attributes.AliasedAttribute;
import com.vallanor.jrel.expr.attributes.ExpressionAttribute;
import com.vallanor.jrel.expr.attributes.RelationAttribute;
import com.vallanor.jrel.expr.attributes.TableAttribute;
import com.vallanor.jrel.expr.attributes.WildcardAttribute;
import com.vallanor.jrel.expr.literals.BooleanLiteral;
import com.vallanor.jrel.expr.literals.DateLiteral;
import com.vallanor.jrel.expr.literals.DoubleLiteral;
import com.vallanor.jrel.expr.literals.FloatLiteral;
import com.vallanor.jrel.expr.literals.IntegerLiteral;
import com.vallanor.jrel.expr.literals.LongLiteral;
import com.vallanor.jrel.expr.literals.NullLiteral;
import com.vallanor.jrel.expr.literals.ParameterLiteral;
import com.vallanor.jrel.expr.literals.StringLiteral;
import com.vallanor.jrel.expr.literals.TupleLiteral;
import com.vallanor.jrel.expr.operators.BinaryOperator;
import com.vallanor.jrel.expr.operators.CastOperator;
import com.vallanor.jrel.expr.operators.Condition;
import com.vallanor.jrel.expr.operators.UnaryOperator;
import com.vallanor.jrel.schema.RelVar;
import com.vallanor.jrel.schema.Subselect;
import com.vallanor.jrel.schema.Table;

public interface QueryVisitor<ResultType> {
    public ResultType accept(Query query);

    public ResultType accept(Condition condition);

    public ResultType accept(BinaryOperator binaryOperator);

    public ResultType accept(UnaryOperator unaryOperator);

    public ResultType accept(CastOperator castOperator);

    public ResultType accept(StringLiteral stringLiteral);

    /**
     * Numeric literals get four separate overloads, one per literal class, so an implementation
     * has to handle integer, double, float and long literals separately even when their rendering
     * is the same.
     */
    public ResultType accept(IntegerLiteral numericLiteral);

    public ResultType accept(DoubleLiteral numericLiteral);

    public ResultType accept(FloatLiteral numericLiteral);

    public ResultType accept(LongLiteral numericLiteral);

    public ResultType accept(DateLiteral dateLiteral);

    /**
     * The type parameter only lets a literal of any element type reach this single overload; the
     * result type does not depend on it.
     */
    public <T> ResultType accept(TupleLiteral<T> tupleLiteral);

    public <T> ResultType accept(ParameterLiteral<T> literal);

    public ResultType accept(BooleanLiteral literal);

    public ResultType accept(Table table);

    public ResultType accept(Subselect subselect);

    public ResultType accept(JoinClause joinClause);

    public ResultType accept(AliasedAttribute aliasedAttribute);

    public ResultType accept(RelationAttribute relationAttribute);

    public ResultType accept(TableAttribute tableAttribute);

    public ResultType accept(WildcardAttribute attribute);

    public ResultType accept(FunctionApplication functionApplication);

    public ResultType accept(SubQuery subQuery);

    public <T> ResultType accept(NullLiteral<T> literal);
    public ResultType accept(ExpressionAttribute expressionAttribute);

    /**
     * Reached from CompoundExpression.visit; the inner expression is not visited automatically, so
     * the implementation must reach it through getExpression if it needs it.
     */
    public ResultType accept(CompoundExpression expression);

    /**
     * Reached from ConditionalExpression.visit; the branches and the fallback come from
     * getConditions and getElseExpr, in the order they were added.
     */
    public ResultType accept(ConditionalExpression expression);

    /**
     * This overload has no explicit public modifier, but interface methods are implicitly public,
     * so it behaves like the others.
     */
    ResultType accept(RelVar relVar);
}
