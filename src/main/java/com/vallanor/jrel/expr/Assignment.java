/*
 * Pairs a target attribute with the expression to store in it; Update builds and collects these,
 * and both fields stay fixed after construction because there are no setters.
 */
package com.vallanor.jrel.expr;

import com.vallanor.jrel.expr.attributes.RelationAttribute;

public class Assignment {
    private RelationAttribute attribute;
    private Expression value;

    public Assignment(RelationAttribute attribute, Expression value) {
        this.attribute = attribute;
        this.value = value;
    }

    public RelationAttribute getAttribute() {
        return attribute;
    }

    public Expression getValue() {
        return value;
    }
}
