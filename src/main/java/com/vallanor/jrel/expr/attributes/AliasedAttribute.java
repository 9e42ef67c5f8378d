package com.vallanor.jrel.expr.attributes;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.ExpressionVisitor;

/**
 * A tagged attribute (typically used as an item in a projection)
 */
public class AliasedAttribute<ATTR_TYPE extends Attribute> extends NamedAttribute {

    /**
     * Wrapped attribute; visiting, equality and hashing are all delegated to it.
     */
    private ATTR_TYPE attribute;

    AliasedAttribute(String alias, ATTR_TYPE attribute) {
        // The alias takes its value type from the wrapped attribute.
        super(alias, attribute.getType());

        this.attribute = attribute;
    }

    @Override
    public AliasedAttribute<ATTR_TYPE> renameNamedRelationIf(String oldAlias, String newAlias) {
        // The wrapped attribute is renamed; the alias name is kept.
        return new AliasedAttribute<ATTR_TYPE>(getName(), (ATTR_TYPE) this.attribute.renameNamedRelationIf(oldAlias, newAlias));
    }

    @Override
    public <T> T visit(QueryVisitor<T> visitor) {
        // Visitors see the wrapped attribute, not the alias.
        return attribute.visit(visitor);
    }

    @Override
    public void visitExpr(ExpressionVisitor visitor) {
        attribute.visitExpr(visitor);
    }

    @Override
    public AliasedAttribute<ATTR_TYPE> as(String newName) {
        return new AliasedAttribute<ATTR_TYPE>(newName, this.attribute);
    }

    public ATTR_TYPE getAttribute() {
        return attribute;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Equality and hash come from the wrapped attribute alone, so the alias name plays no
        // part; another aliased attribute is compared by the attribute it wraps.
        return attribute.equals(o instanceof AliasedAttribute ? ((AliasedAttribute) o).attribute : o);
    }

    @Override
    public int hashCode() {
        return attribute.hashCode();
    }

    @Override
    public String toString() {
        return "AliasedAttribute{" +
                "attribute=" + attribute +
                '}';
    }
}
