/*
 * A literal holding a Boolean value; visiting passes this object to the query visitor's accept
 * method.
 */
package com.vallanor.jrel.expr.literals;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.Literal;

public class BooleanLiteral extends Literal<Boolean> {
    public BooleanLiteral(Boolean value) {
        super(value);
    }

    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }

}
