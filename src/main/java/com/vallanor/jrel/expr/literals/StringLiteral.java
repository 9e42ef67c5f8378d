/*
 * A literal holding a String value; visiting passes this object to the query visitor's accept
 * method.
 */
package com.vallanor.jrel.expr.literals;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.Literal;

public class StringLiteral extends Literal<String> {
    public StringLiteral(String value) {
        super(value);
    }

    @Override
    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }
}
