/*
 * Wraps a query as a relation under an alias. Attribute lookups go through a SubselectDomain,
 * which delegates to the inner query's domain and rebinds names to this subselect. Equality and
 * hashing use both the query and the alias.
 */
package com.vallanor.jrel.schema;

import com.vallanor.jrel.Query;
import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.attributes.Attribute;
import com.vallanor.jrel.expr.attributes.WildcardAttribute;

/**
 * A subselection named relation.
 */
public class Subselect implements NamedRelation {

    private Query query;
    private String alias;

    public Subselect(Query query, String alias) {
        this.query = query;
        this.alias = alias;
    }

    @Override
    public String alias() {
        return alias;
    }

    /**
     * Returns a copy with the new alias only when oldAlias equals the current one, otherwise this
     * same instance. oldAlias must be non-null because equals is called on it.
     */
    public Subselect renameNamedRelation(String oldAlias, String newAlias) {
        if (oldAlias.equals(alias))
            return new Subselect(getQuery(), newAlias);
        else
            return this;
    }

    @Override
    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }

    /**
     * A fresh SubselectDomain is made on each call; it holds nothing besides this subselect.
     */
    @Override
    public Domain getDomain() {
        return new SubselectDomain(this);
    }

    @Override
    public WildcardAttribute all() {
        return new WildcardAttribute(this);
    }

    /**
     * Resolves through SubselectDomain.getAttribute(String), so the result is a RelationAttribute
     * bound to this subselect's alias.
     */
    @Override
    public Attribute attribute(String attr) {
        return getDomain().getAttribute(attr);
    }

    public Query getQuery() {
        return query;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Subselect)) return false;

        Subselect subselect = (Subselect) o;

        // Null-tolerant comparison: two subselects with null aliases match on this field.
        if (alias() != null ? !alias().equals(subselect.alias()) : subselect.alias() != null) return false;
        if (getQuery() != null ? !getQuery().equals(subselect.getQuery()) : subselect.getQuery() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps the two consistent.
        int result = getQuery() != null ? getQuery().hashCode() : 0;
        result = 31 * result + (alias() != null ? alias().hashCode() : 0);
        return result;
    }
}
