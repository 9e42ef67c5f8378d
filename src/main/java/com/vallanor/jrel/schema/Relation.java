package com.vallanor.jrel.schema;

import com.vallanor.jrel.QueryVisitor;

/**
 * Defines a relation, which represents a mapping onto values in a domain.  Each of these is expected to yield a "domain" object, which can be used to create attribute references.
 */
public interface Relation {
    /**
     * Returns a relation with the alias replaced, or the same relation when the alias does not
     * match.
     */
    public Relation renameNamedRelation(String oldAlias, String newAlias);

    public <T> T visit(QueryVisitor<T> visitor);

    public Domain getDomain();
}
