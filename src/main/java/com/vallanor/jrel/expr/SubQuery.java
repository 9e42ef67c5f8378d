/*
 * Wraps a query so it can be used as an expression, for example as the tuple on the right of in or
 * notIn.
 */
package com.vallanor.jrel.expr;

import com.vallanor.jrel.Query;
import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.exceptions.IncorrectCardinalityOfProjectionException;

public class SubQuery implements TupleExpression
{
    private Query query;

    public SubQuery(Query query) {
        // Exactly one projected attribute is required: a query that projects none or two
        // attributes throws here, so every SubQuery holds a single-column query.
        if (query.getProjectedDomain().size() != 1)
            throw new IncorrectCardinalityOfProjectionException("query in subquery must project one attribute");
        this.query = query;
    }

    public Expression renameNamedRelationIf(String someRel, String newAlias) {
        // Returns this unchanged, so renaming never reaches into the nested query.
        return this;
    }

    public <T> T visit(QueryVisitor<T> tQueryVisitor) {
        return tQueryVisitor.accept(this);
    }

    public void visitExpr(ExpressionVisitor visitor) {
        visitor.accept(this);
    }

    public Query getQuery() {
        return query;
    }
}
