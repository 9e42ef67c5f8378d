/*
 * Holds the table to delete from and the conditions that restrict which rows are deleted. restrict
 * builds a new Delete with the extra conditions instead of changing this one, and visit hands the
 * object to a DeleteVisitor, which produces the caller's result.
 */
package com.vallanor.jrel;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.vallanor.jrel.expr.operators.Condition;
import com.vallanor.jrel.schema.Table;

import java.util.ArrayList;

/**
 * Encapsulates a delete operation.
 */
public class Delete {
    /** The table to delete from */
    private Table relation;
    /** Set of restriction conditions which apply for this deletion */
    private Iterable<Condition> restrictions = new ArrayList<Condition>();

    public Delete(Table relation) {
        setRelation(relation);
    }

    public Delete(Table relation, Iterable<Condition> restrictions) {
        setRelation(relation);
        setRestrictions(restrictions);
    }

    public Delete restrict(Condition conditionHead, Condition... conditionsTail) {
        // Iterables.concat gives a lazy view, so the new Delete lists the existing restrictions
        // first and then the new ones, and this object keeps its own list.
        return new Delete(getRelation(), Iterables.concat(getRestrictions(), Iterables.concat(ImmutableList.of(conditionHead), ImmutableList.of(conditionsTail))));
    }

    public <T> T visit(DeleteVisitor<T> visitor) {
        return visitor.accept(this);
    }

    public Table getRelation() {
        return relation;
    }

    public void setRelation(Table relation) {
        this.relation = relation;
    }

    public Iterable<Condition> getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(Iterable<Condition> restrictions) {
        this.restrictions = restrictions;
    }
}
