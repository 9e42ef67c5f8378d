/*
 * Represents a multi-branch conditional as an ordered list of condition and result pairs plus a
 * fallback expression. Building starts with the static when(cond, then, else), and each instance
 * call to when(cond, then) returns a new object with one branch added at the end, so branch order
 * follows call order. Raw values pass through Op.expr, so Java literals can be given directly.
 * Visitors read the branches and the fallback through the getters.
 */
package com.vallanor.jrel.expr;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.operators.Condition;
import com.vallanor.jrel.expr.operators.Op;
import com.vallanor.jrel.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ConditionalExpression extends AbstractExpression {

    private List<Pair<Condition, Expression>> conditions;
    private Expression elseExpr;

    /**
     * The constructor is private, so instances come only from the factory and the methods below,
     * and each of those supplies a non-null branch list.
     */
    private ConditionalExpression(List<Pair<Condition, Expression>> conditions, Expression elseExpr) {
        this.conditions = conditions;
        this.elseExpr = elseExpr;
    }

    public static <A, B> ConditionalExpression when(Condition cond, A then, B elseThen)
    {
        List<Pair<Condition, Expression>> newConditions = new ArrayList<Pair<Condition, Expression>>();
        newConditions.add(new Pair<Condition, Expression>(cond, Op.expr(then)));
        Expression elseExpr = Op.expr(elseThen);
        return new ConditionalExpression(newConditions, elseExpr);
    }

    public <T> ConditionalExpression when(Condition cond, T then)
    {
        List<Pair<Condition, Expression>> newConditions = new ArrayList<Pair<Condition, Expression>>();
        // The branches are copied into a new list, so the receiver's list is not changed. For
        // example, when(a, 1, 0).when(b, 2) yields branches [(a, 1), (b, 2)] with 0 as the
        // fallback.
        for (Pair<Condition, Expression> condition : conditions)
            newConditions.add(new Pair<Condition, Expression>(condition.left, condition.right));
        newConditions.add(new Pair<Condition, Expression>(cond, Op.expr(then)));
        return new ConditionalExpression(newConditions, elseExpr);
    }

    public ConditionalExpression elseThen(Expression then)
    {
        // This call reuses the receiver's branch list instead of copying it, so both instances
        // hold the same list object; it also takes an Expression rather than a raw value, unlike
        // when.
        return new ConditionalExpression(this.conditions, then);
    }

    @Override
    public Expression renameNamedRelationIf(final String oldAlias, final String newAlias) {
        List<Pair<Condition, Expression>> newConditions = new ArrayList<Pair<Condition, Expression>>();
        // Both the condition and the result of each branch are renamed, keeping branch order, and
        // the fallback is renamed below.
        for (Pair<Condition, Expression> condition : conditions)
            newConditions.add(new Pair<Condition, Expression>(condition.left.renameNamedRelationIf(oldAlias, newAlias),
                    condition.right.renameNamedRelationIf(oldAlias, newAlias)));
        return new ConditionalExpression(newConditions,
                this.elseExpr.renameNamedRelationIf(oldAlias, newAlias));
    }

    @Override
    public <T> T visit(final QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }

    @Override
    public void visitExpr(final ExpressionVisitor visitor) {
        visitor.accept(this);
    }

    public List<Pair<Condition, Expression>> getConditions() {
        return conditions;
    }

    public Expression getElseExpr() {
        return elseExpr;
    }
}
