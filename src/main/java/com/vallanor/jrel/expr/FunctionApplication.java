/*
 * Represents a SQL function call as a name plus its argument expressions, taking part in both
 * visitor schemes: visit hands it to a QueryVisitor to render, visitExpr to an ExpressionVisitor.
 * Renaming builds a new application and leaves this one as it was.
 */
package com.vallanor.jrel.expr;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.vallanor.jrel.QueryVisitor;

/**
 * A named SQL function applied to its arguments, such as sum(orders.total).
 */
public class FunctionApplication extends AbstractExpression {
    private String functionName;
    private Iterable<Expression> arguments;

    public FunctionApplication(String functionName, Iterable<Expression> arguments) {
        this.functionName = functionName;
        this.arguments = arguments;
    }

    public FunctionApplication(String functionName, Expression argument) {
        // Wraps the single argument in a one-element ImmutableList, which rejects a null argument
        // with a NullPointerException.
        this(functionName, ImmutableList.of(argument));
    }

    public Expression renameNamedRelationIf(final String oldAlias, final String newAlias) {
        // Iterables.transform returns a lazy view, so each argument's renameNamedRelationIf runs
        // whenever the new argument list is iterated, not once here.
        return new FunctionApplication(functionName, Iterables.transform(arguments, new Function<Expression, Expression>() {
            public Expression apply(Expression argument) {
                return argument.renameNamedRelationIf(oldAlias, newAlias);
            }
        }));
    }

    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }

    public void visitExpr(ExpressionVisitor visitor) {
        visitor.accept(this);
    }

    public String getFunctionName() {
        return functionName;
    }

    public Iterable<Expression> getArguments() {
        return arguments;
    }
}
