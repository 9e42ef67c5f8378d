/*
 * Static factory for query expressions: each helper turns its Java arguments into Expression nodes
 * and wraps them in a Condition, BinaryOperator, FunctionApplication, CastOperator or
 * ExpressionAttribute that carries a SQL-style operator or function name. expr is the shared
 * conversion point for most helpers, so they accept either an existing Expression or a supported
 * boxed value. Comparisons, LIKE, IN and null tests yield a Condition that can be chained with
 * or(); arithmetic yields a plain BinaryOperator.
 */
package com.vallanor.jrel.expr.operators;

import com.google.common.base.Function;
import com.google.common.base.Nullable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.vallanor.jrel.exceptions.UnsupportedTypeException;
import com.vallanor.jrel.expr.ConditionalExpression;
import com.vallanor.jrel.expr.Expression;
import com.vallanor.jrel.expr.FunctionApplication;
import com.vallanor.jrel.expr.TupleExpression;
import com.vallanor.jrel.expr.attributes.ExpressionAttribute;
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
import com.vallanor.jrel.util.Matcher;

import java.util.Date;

public class Op {

    /**
     * Only wraps the name in a ParameterLiteral; it does not pass through expr.
     */
    public static <A> ParameterLiteral param(String name) {
        return new ParameterLiteral(name);
    }

    /**
     * Example: eq(attr, 5) gives Condition(attr, "=", IntegerLiteral(5)); an argument that is
     * already an Expression is kept as is.
     */
    public static <A, B> Condition eq(A left, A right) {
        return new Condition(expr(left), "=", expr(right));
    }

    public static <A, B> Condition neq(A left, B right) {
        return new Condition(expr(left), "<>", expr(right));
    }

    public static <A, B> Condition gt(A left, B right) {
        return new Condition(expr(left), ">", expr(right));
    }

    public static <A, B> Condition lt(A left, B right) {
        return new Condition(expr(left), "<", expr(right));
    }

    public static <A, B> Condition gteq(A left, B right) {
        return new Condition(expr(left), ">=", expr(right));
    }

    public static <A, B> Condition lteq(A left, B right) {
        return new Condition(expr(left), "<=", expr(right));
    }

    public static <A, B> Condition like(A left, B right) {
        return new Condition(expr(left), "LIKE", expr(right));
    }

    public static <A, T> BinaryOperator add(A left, T right) {
        return new BinaryOperator(expr(left), "+", expr(right));
    }

    public static <A, T> BinaryOperator sub(A left, T right) {
        return new BinaryOperator(expr(left), "-", expr(right));
    }

    public static <A, T> BinaryOperator mul(A left, T right) {
        return new BinaryOperator(expr(left), "*", expr(right));
    }

    public static <A, T> BinaryOperator div(A left, T right) {
        return new BinaryOperator(expr(left), "/", expr(right));
    }

    public static <A, T> BinaryOperator mod(A left, T right) {
        return new BinaryOperator(expr(left), "%", expr(right));
    }

    /**
     * The tuple side is used as given; only the tested value goes through expr.
     */
    public static <A> Condition in(A value, TupleExpression t) {
        return new Condition(expr(value), "in", t);
    }

    public static <A> Condition notIn(A value, TupleExpression t) {
        return new Condition(expr(value), "not in", t);
    }

    /**
     * The separate head parameter requires at least one element: in(x, 1, 2, 3) builds the
     * TupleLiteral from head 1 and tail [2, 3].
     */
    public static <A, T> Condition in(A value, T tupleHead, T... tupleTail) {
        return new Condition(expr(value), "in", new TupleLiteral(tupleHead, tupleTail));
    }

    public static <A, T> Condition notIn(A value, T tupleHead, T... tupleTail) {
        return new Condition(expr(value), "not in", new TupleLiteral(tupleHead, tupleTail));
    }

    /**
     * Uses IS with a NullLiteral on the right; eq(x, null) would instead give x = NULL, because
     * expr maps null to a NullLiteral.
     */
    public static <T> Condition isNull(T value) {
        return new Condition(expr(value), "IS", new NullLiteral());
    }

    public static <T> Condition isNotNull(T value) {
        return new Condition(expr(value), "IS NOT", new NullLiteral());
    }

    /**
     * Takes any number of arguments, each converted through exprArr; count, upper and lower take
     * exactly one.
     */
    public static <A> FunctionApplication sum(A... val) {
        return new FunctionApplication("sum", exprArr(val));
    }

    public static <A> FunctionApplication max(A... val) {
        return new FunctionApplication("max", exprArr(val));
    }

    public static <A> FunctionApplication min(A... val) {
        return new FunctionApplication("min", exprArr(val));
    }

    public static <A> FunctionApplication count(A val) {
        return new FunctionApplication("count", expr(val));
    }

    public static <A> FunctionApplication upper(A val) {
        return new FunctionApplication("upper", expr(val));
    }

    public static <A> FunctionApplication lower(A val) {
        return new FunctionApplication("lower", expr(val));
    }

    /**
     * The || node is not returned bare but wrapped in an ExpressionAttribute whose second argument
     * is null.
     */
    public static <A, T> ExpressionAttribute concat(A left, T right) {
        return new ExpressionAttribute(new BinaryOperator(expr(left), "||", expr(right)), null);
    }

    public static <A> CastOperator cast(A val, String asType) {
        return new CastOperator(expr(val), asType);
    }

    /**
     * Returns a lazy Guava transform view, so each element is converted only when the result is
     * iterated; an unsupported element type therefore throws at that point, not when exprArr
     * returns.
     */
    public static <T> Iterable<Expression> exprArr(T[] value) {
        return Iterables.transform(ImmutableList.of(value), new Function<T, Expression>() {
            @Override
            public Expression apply(@Nullable T t) {
                return expr(t);
            }
        });
    }

    /**
     * Delegates to ConditionalExpression.when; then and elseThen are passed on without going
     * through expr.
     */
    public static <A, B> ConditionalExpression when(Condition cond, A then, B elseThen) {
        return ConditionalExpression.when(cond, then, elseThen);
    }

    /**
     * Converts a Java value to an Expression. Null becomes a NullLiteral before any matching. An
     * Expression comes back unchanged, and Integer, Long, String, Float, Double, Boolean and Date
     * each map to their literal class.
     */
    public static <T> Expression expr(T value) {
        if (value == null) return new NullLiteral();

        Expression match = Matcher.<Object, Expression>match(value)
                .add(Expression.class, new Matcher.Callback<Expression, Expression>() {
                    public Expression invoke(Expression value) {
                        return value;
                    }
                })
                .add(Integer.class, new Matcher.Callback<Integer, Expression>() {
                    public Expression invoke(Integer value) {
                        return new IntegerLiteral(value);
                    }
                })
                .add(Long.class, new Matcher.Callback<Long, Expression>() {
                    public Expression invoke(Long value) {
                        return new LongLiteral(value);
                    }
                })
                .add(String.class, new Matcher.Callback<String, Expression>() {
                    public Expression invoke(String value) {
                        return new StringLiteral(value);
                    }
                })
                .add(Float.class, new Matcher.Callback<Float, Expression>() {
                    public Expression invoke(Float value) {
                        return new FloatLiteral(value);
                    }
                })
                .add(Double.class, new Matcher.Callback<Double, Expression>() {
                    public Expression invoke(Double value) {
                        return new DoubleLiteral(value);
                    }
                })
                .add(Boolean.class, new Matcher.Callback<Boolean, Expression>() {
                    public Expression invoke(Boolean value) {
                        return new BooleanLiteral(value);
                    }
                })
                .add(Date.class, new Matcher.Callback<Date, Expression>() {
                    public Expression invoke(Date value) {
                        return new DateLiteral(value);
                    }
                })
                .done();

        // A null result means none of the registered types applied, and the exception names the
        // value's runtime class.
        if (match == null) throw new UnsupportedTypeException("type " + value.getClass().getName() + " not supported for this operation");

        return match;
    }
}
