/*
 * Stands for all attributes of one named relation and carries no value type. Renaming goes through
 * the relation and returns a new wildcard, and visiting passes this object to the visitor.
 */
package com.vallanor.jrel.expr.attributes;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.ExpressionVisitor;
import com.vallanor.jrel.schema.NamedRelation;

public class WildcardAttribute extends Attribute {
    private NamedRelation relation;

    public WildcardAttribute(NamedRelation relation) {
        // Null is stored as the type, so callers of getType on a wildcard must handle null.
        super(null);
        this.relation = relation;
    }

    @Override
	public WildcardAttribute renameNamedRelationIf(String oldAlias, String newAlias) {
		return new WildcardAttribute(this.relation.renameNamedRelation(oldAlias, newAlias));
	}

    @Override
	public <T> T visit(QueryVisitor<T> visitor) {
		return visitor.accept(this);
	}

    @Override
    public void visitExpr(ExpressionVisitor visitor) {
        visitor.accept(this);
    }

    public NamedRelation getRelation() {
		return relation;
	}

    @Override
    public AliasedAttribute<WildcardAttribute> as(String newAlias) {
        return new AliasedAttribute<WildcardAttribute>(newAlias, this);
    }
}
