/*
 * A literal holding a java.util.Date value, handed to the query visitor through its accept method.
 */
package com.vallanor.jrel.expr.literals;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.Literal;

import java.util.Date;

public class DateLiteral extends Literal<java.util.Date> {
    public DateLiteral(Date value) {
        super(value);
    }

    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }
}
