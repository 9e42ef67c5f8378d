/*
 * A literal holding a sequence of values, built either from one or more arguments or from a
 * collection.
 */
package com.vallanor.jrel.expr.literals;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.Literal;

import java.util.Collection;

public class TupleLiteral<T> extends Literal<Iterable<T>> {

    /**
     * The separate head argument makes at least one element required; ImmutableList.of throws on
     * null elements.
     */
    public TupleLiteral(T head, T... tail) {
        super(Iterables.concat(ImmutableList.of(head), ImmutableList.of(tail)));
    }

    public TupleLiteral(Collection<T> value) {
        super(value);
        // Empty collections are rejected only when assertions are enabled.
        assert(value.size() != 0);
    }

    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }
}
