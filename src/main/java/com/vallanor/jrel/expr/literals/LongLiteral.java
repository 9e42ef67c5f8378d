/*
 * A literal holding a Long value, dispatched by passing this object to the visitor's accept.
 */
package com.vallanor.jrel.expr.literals;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.Literal;

public class LongLiteral extends Literal<Long> {
    public LongLiteral(Long value) {
        super(value);
    }

    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }

}
