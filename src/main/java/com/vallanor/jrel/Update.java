/*
 * Describes an update of one table as a sequence of assignments and a sequence of restriction
 * conditions. set and restrict leave the receiver as it is and return a new Update whose iterable
 * is a Guava concatenation of the old one plus the new element. A chain of calls therefore builds
 * nested concatenated views rather than copied lists. Consumers read the parts through the getters
 * or pass the whole statement to an UpdateVisitor through visit.
 */
package com.vallanor.jrel;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.vallanor.jrel.expr.Assignment;
import com.vallanor.jrel.expr.Expression;
import com.vallanor.jrel.expr.attributes.RelationAttribute;
import com.vallanor.jrel.expr.operators.Condition;
import com.vallanor.jrel.expr.operators.Op;
import com.vallanor.jrel.schema.Table;

import java.util.ArrayList;

public class Update {
    private Table relation;
    /**
     * Both sequences start as empty lists, so an Update built with only a table has no assignments
     * and no restrictions, and concatenating onto it in set or restrict works.
     */
    private Iterable<Assignment> assignments = new ArrayList<Assignment>();
    private Iterable<Condition> restrictions = new ArrayList<Condition>();

    public Update(Table relation) {
        setRelation(relation);
    }

    public Update(Table relation, Iterable<Assignment> assignments, Iterable<Condition> restrictions) {
        setRelation(relation);
        setAssignments(assignments);
        setRestrictions(restrictions);
    }

    public Update(Table relation, Iterable<Assignment> assignments) {
        setRelation(relation);
        setAssignments(assignments);
    }

    // copy in assignments
    public Update set(String attribute, Expression value) {
        // The name is resolved against the table's domain at this point, so the new Assignment
        // holds the attribute object rather than the string. For example, set("age", x) on an
        // update with no assignments gives one assignment age = x and keeps the same restrictions.
        return new Update(getRelation(),
                Iterables.concat(getAssignments(), ImmutableList.of(new Assignment(getRelation().getDomain().getAttribute(attribute), value))),
                getRestrictions());
    }

    public <T> Update set(RelationAttribute attribute, T value) {
        // Op.expr turns the raw value into the Expression that Assignment requires, so a plain
        // Java value can be passed here.
        Assignment assignment = new Assignment(attribute, Op.expr(value));

        return new Update(getRelation(),
                Iterables.concat(getAssignments(), ImmutableList.of(assignment)),
                getRestrictions());
    }

    public Update restrict(Condition head, Condition ... tail) {
        // Because head is a required parameter, each call adds at least one condition, placed
        // after the existing restrictions.
        return new Update(getRelation(),
                getAssignments(),
                Iterables.concat(getRestrictions(), ImmutableList.of(head), ImmutableList.of(tail)));

    }

    public <T> T visit(UpdateVisitor<T> visitor) {
        // Hands this whole update to the visitor and returns whatever the visitor produces.
        return visitor.accept(this);
    }

    public Table getRelation() {
        return relation;
    }

    /**
     * The setters, unlike set and restrict, replace fields on this instance itself.
     */
    public void setRelation(Table relation) {
        this.relation = relation;
    }

    public Iterable<Assignment> getAssignments() {
        return assignments;
    }

    public void setAssignments(Iterable<Assignment> assignments) {
        this.assignments = assignments;
    }

    public Iterable<Condition> getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(Iterable<Condition> restrictions) {
        this.restrictions = restrictions;
    }
}
