package com.vallanor.jrel.expr;

import com.vallanor.jrel.QueryVisitor;

/**
 * Base contract for every node that can appear inside a query.
 */
@SuppressWarnings({"UnusedDeclaration"})
public interface Expression
{
    <T> T visit(QueryVisitor<T> visitor);

    // Visits without a result, through the narrower ExpressionVisitor.
    void visitExpr(ExpressionVisitor visitor);

    /**
     * This rename method renames references to someRel to newAlias, IF the relation reference is someRel.
     *
     * @param someRel the relation to rename
     * @param newAlias the alias to rename the relation to
     * @return an isomorphism of this expression where all references to someRel are renamed to a named relation newAlias
     */
    Expression renameNamedRelationIf(String someRel, String newAlias);
}
