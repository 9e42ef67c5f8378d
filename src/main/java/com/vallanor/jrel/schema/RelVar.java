/*
 * An in-memory relation value: a tuple domain paired with an iterable of TupleVar rows. add
 * returns a new RelVar over a concatenated view and leaves the existing range alone. Renaming
 * returns the same instance because a RelVar has no alias.
 */
package com.vallanor.jrel.schema;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.vallanor.jrel.QueryVisitor;

import java.util.ArrayList;

/**
 * A relation as local variable; this is actually a relation value.
 */
public class RelVar implements Relation {

    private TupleDomain domain;
    private Iterable<TupleVar> range;

    public RelVar(TupleDomain domain) {
        this.domain = domain;
        // Starts with no tuples; rows are appended through add.
        this.range = new ArrayList<TupleVar>();

    }
    public RelVar(TupleDomain domain, Iterable<TupleVar> range) {
        this.domain = domain;
        this.range = range;
    }

    /**
     * Iterables.concat returns a lazy view, so chained add calls nest views over the earlier
     * ranges. head makes at least one tuple mandatory per call.
     */
    public RelVar add(TupleVar head, TupleVar... tail) {
        return new RelVar(getDomain(), Iterables.concat(getRange(), Iterables.concat(ImmutableList.of(head), ImmutableList.of(tail))));
    }

    public Iterable<TupleVar> getRange() {
        return range;
    }

    @Override
    public Relation renameNamedRelation(String oldAlias, String newAlias) {
        return this;
    }    

    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }

    @Override
    public TupleDomain getDomain() {
        return domain;
    }
}
