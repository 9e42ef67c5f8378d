/*
 * A literal whose value is always null, typed by T; visiting hands this object to the visitor.
 */
package com.vallanor.jrel.expr.literals;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.Literal;

public class NullLiteral<T> extends Literal<T> {
    public NullLiteral() {
        super(null);
    }

    @Override
    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }

}
