/*
 * Represents two named relations joined by a join type under a set of conditions, and acts as a
 * Relation itself. Its domain answers attribute lookups by asking the left relation first and the
 * right one second, so a name present on both sides resolves to the left. Renaming an alias builds
 * a new clause with both sides and every condition renamed. visit passes the clause to a
 * QueryVisitor.
 */
package com.vallanor.jrel;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.vallanor.jrel.expr.attributes.Attribute;
import com.vallanor.jrel.expr.attributes.NamedAttribute;
import com.vallanor.jrel.expr.operators.Condition;
import com.vallanor.jrel.schema.Domain;
import com.vallanor.jrel.schema.NamedRelation;
import com.vallanor.jrel.schema.Relation;
import com.vallanor.jrel.schema.RelationDomain;

public class JoinClause implements Relation {
    public NamedRelation leftRelation;
    public Iterable<Condition> conditions;
    public NamedRelation rightRelation;
    public JoinType type;

    public JoinClause(NamedRelation leftRelation, Iterable<Condition> conditions, NamedRelation rightRelation, JoinType type) {
        this.leftRelation = leftRelation;
        this.conditions = conditions;
        this.rightRelation = rightRelation;
        this.type = type;
    }

    /**
     * Keeps a reference to the clause rather than a copy, so lookups see the public fields as they
     * are at the time of each call.
     */
    public static class JoinDomain implements RelationDomain {
        private JoinClause join;

        public JoinDomain(JoinClause join) {
            this.join = join;
        }

        public Relation getRelation() {
            return join;
        }

        public boolean hasAttribute(Attribute attr) {
            return join.leftRelation.getDomain().hasAttribute(attr) || join.rightRelation.getDomain().hasAttribute(attr);
        }

        public boolean hasAttribute(String attributeName) {
            return join.leftRelation.getDomain().hasAttribute(attributeName) || join.rightRelation.getDomain().hasAttribute(attributeName);
        }

        /**
         * If the left side lacks the name, the right side's getAttribute decides the result,
         * including when neither side has it.
         */
        public NamedAttribute getAttribute(String attributeName) {
            if (join.leftRelation.getDomain().hasAttribute(attributeName)) {
                return join.leftRelation.getDomain().getAttribute(attributeName);
            } else {
                return join.rightRelation.getDomain().getAttribute(attributeName);
            }
        }

        /**
         * Same left-first rule as the name lookup, applied to an attribute object.
         */
        public Attribute getAttribute(Attribute attribute) {
            if (join.leftRelation.getDomain().hasAttribute(attribute)) {
                return join.leftRelation.getDomain().getAttribute(attribute);
            } else {
                return join.rightRelation.getDomain().getAttribute(attribute);
            }
        }
    }

    public Domain getDomain() {
        // A new domain object is created on each call; it holds no state besides the clause.
        return new JoinDomain(this);
    }

    public JoinClause renameNamedRelation(final String oldAlias, final String newAlias) {
        // Iterables.transform is lazy, so renameNamedRelationIf runs each time the new clause's
        // conditions are iterated, not once here.
        Iterable<Condition> renamedConditions = Iterables.transform(conditions, new Function<Condition, Condition>() {
            public Condition apply(Condition x) {
                return x.renameNamedRelationIf(oldAlias, newAlias);
            }
        });

        // The join type is carried over unchanged; only the aliases differ.
        return new JoinClause(
            leftRelation.renameNamedRelation(oldAlias, newAlias),
            renamedConditions,
            rightRelation.renameNamedRelation(oldAlias, newAlias),
            type
        );
    }

    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }
}
