package com.vallanor.jrel.schema;

import com.vallanor.jrel.expr.attributes.Attribute;
import com.vallanor.jrel.expr.attributes.WildcardAttribute;

/**
 * A relation that has a *name*, which may be referenced in the expressions in the query.
 */
public interface NamedRelation extends Relation {
    /**
     * The name by which expressions in the query refer to this relation.
     */
    public String alias();
    /**
     * Expected to return this relation unchanged when oldAlias does not match its alias.
     */
    public NamedRelation renameNamedRelation(String oldAlias, String newAlias);

    // helper methods
    Attribute attribute(String attr);
    WildcardAttribute all();
}
