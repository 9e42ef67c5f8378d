/*
 * A named placeholder literal whose stored value is null, so only the name identifies it; visiting
 * passes this object to the visitor.
 */
package com.vallanor.jrel.expr.literals;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.Literal;

public class ParameterLiteral<T> extends Literal<T> {
    private String name;

    public ParameterLiteral(String name) {
        super(null);
        this.name = name;
    }

    @Override
    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }

    public String getName() {
        return name;
    }
}
