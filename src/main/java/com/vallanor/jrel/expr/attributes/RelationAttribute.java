/*
 * Refers to one named element of a named relation. Renaming delegates to the relation and keeps
 * the name and type, visiting passes this object to the visitor, and aliasing wraps it typed as a
 * named attribute.
 */
package com.vallanor.jrel.expr.attributes;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.ExpressionVisitor;
import com.vallanor.jrel.schema.NamedRelation;

/**
 * An attribute in an (not directly physical) relation. Name corresponds to the name of the element inside the relation.
 *
 */
public class RelationAttribute extends NamedAttribute {
    /**
     * Package-visible so the table subclass can read it directly when it rebuilds itself.
     */
    final NamedRelation relation;

    public RelationAttribute(NamedRelation relation, String name, Class<?> type) {
        super(name, type);
        this.relation = relation;
    }

    @Override
    public RelationAttribute renameNamedRelationIf(String oldAlias, String newAlias) {
        // A new attribute is returned in every case, holding whatever relation renameNamedRelation
        // gives back, with the same name and type.
        return new RelationAttribute(this.relation.renameNamedRelation(oldAlias, newAlias), this.getName(), this.getType());
    }

    @Override
    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }

    @Override
    public void visitExpr(ExpressionVisitor visitor) {
        visitor.accept(this);
    }

    @Override
    public AliasedAttribute<NamedAttribute> as(String newAlias) {
        return new AliasedAttribute<NamedAttribute>(newAlias, this);
    }

    public NamedRelation getRelation() {
        return relation;
    }

    @Override
    public String toString() {
        return "RelationAttribute{" +
                "relation=" + relation +
                ", name=" + getName() +
                '}';
    }
}
