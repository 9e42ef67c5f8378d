/*
 * Exposes the attributes of a subselect's inner query as attributes of the subselect itself. Each
 * lookup delegates to the query's domain. Named results are then rebuilt as RelationAttributes on
 * the subselect, so outer expressions refer to the subselect rather than to the inner relations.
 */
package com.vallanor.jrel.schema;

import com.vallanor.jrel.expr.attributes.Attribute;
import com.vallanor.jrel.expr.attributes.NamedAttribute;
import com.vallanor.jrel.expr.attributes.RelationAttribute;

class SubselectDomain implements RelationDomain {

    private final Subselect relation;

    protected SubselectDomain(Subselect relation) {
        this.relation = relation;
    }

    @Override
    public Relation getRelation() {
        return relation;
    }

    @Override
    public boolean hasAttribute(Attribute attr) {
        return relation.getQuery().getDomain().hasAttribute(attr);
    }

    @Override
    public NamedAttribute getAttribute(String attributeName)  {
        // An unknown name fails in the inner domain's getAttribute, before any wrapping.
        NamedAttribute attr = relation.getQuery().getDomain().getAttribute(attributeName);
        // Only the name is carried over; the new attribute gets null as its third argument.
        return new RelationAttribute(relation, attr.getName(), null);
    }

    @Override
    public Attribute getAttribute(Attribute attribute) {
        Attribute attr = relation.getQuery().getDomain().getAttribute(attribute);
        // Only NamedAttributes are rebound; any other attribute kind is returned exactly as the
        // inner domain gave it.
        if (attr instanceof NamedAttribute) {
            return new RelationAttribute(relation, ((NamedAttribute)attr).getName(), null);
        } else {
            return attr;
        }
    }

    @Override
    public boolean hasAttribute(String attributeName) {
        return relation.getQuery().getDomain().hasAttribute(attributeName);
    }
}
