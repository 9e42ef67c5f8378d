/*
 * A relation attribute for a table column, with its own renaming, visiting and equality. The visit
 * methods are overridden so the accept call is resolved with this class as the argument's static
 * type, and renaming rebuilds a table attribute, so the subclass survives a rename.
 */
package com.vallanor.jrel.expr.attributes;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.ExpressionVisitor;
import com.vallanor.jrel.schema.NamedRelation;

public class TableAttribute extends RelationAttribute {
    public TableAttribute(NamedRelation relation, final String column, Class<?> type) {
        super(relation, column, type);
    }

    @Override
    public AliasedAttribute<NamedAttribute> as(String newAlias) {
        return new AliasedAttribute<NamedAttribute>(newAlias, this);
    }

    @Override
    public TableAttribute renameNamedRelationIf(String oldAlias, String newAlias) {
        return new TableAttribute(super.relation.renameNamedRelation(oldAlias, newAlias), this.getName(), super.getType());
    }

    @Override
    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }

    @Override
    public void visitExpr(ExpressionVisitor visitor) {
        visitor.accept(this);
    }

    /**
     * Equal when both column name and relation match, each compared null-safely; the value type
     * plays no part, and the instanceof test lets subclass instances match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TableAttribute)) return false;

        TableAttribute attribute = (TableAttribute) o;

        if (this.getName() != null ? !this.getName().equals(attribute.getName()) : attribute.getName() != null) return false;
        if (this.relation != null ? !this.relation.equals(attribute.relation) : attribute.relation != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        // Combines the relation and name hashes with the usual 31 multiplier so equal attributes
        // hash alike; a null part counts as 0.
        result = (this.relation != null ? this.relation.hashCode() : 0);
        result = 31 * result + (this.getName() != null ? this.getName().hashCode() : 0);
        return result;
    }
}
