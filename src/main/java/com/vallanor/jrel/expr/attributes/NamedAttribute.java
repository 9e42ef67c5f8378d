/*
 * Adds a name to the attribute base; the alias wrapper stores its alias here too, so the name is
 * either a column name or an alias.
 */
package com.vallanor.jrel.expr.attributes;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.ExpressionVisitor;

/**
 * Represents the element of a query of a specific column on a specific named relation
 *
 */
public abstract class NamedAttribute extends Attribute {

	private String name;

	NamedAttribute(String name, Class<?> type) {
        super(type);
        this.name = name;
	}

	public String getName() {
		return name;
	}

    /**
     * Redeclared abstract, so every concrete named attribute must supply its own renaming instead
     * of inheriting one.
     */
    @Override
    public abstract Attribute renameNamedRelationIf(String oldAlias, String newAlias);

    public abstract <T> T visit(QueryVisitor<T> visitor);

    public abstract void visitExpr(ExpressionVisitor visitor);

    public abstract AliasedAttribute as(String newName);

    @Override
	public String toString() {
		return "NamedAttribute{" +
				"name='" + name + '\'' +
				'}';
	}
}
