package com.vallanor.jrel;

import com.vallanor.jrel.schema.RelVar;
import com.vallanor.jrel.schema.Table;
import com.vallanor.jrel.schema.TupleDomain;
import com.vallanor.jrel.schema.TupleVar;

/**
 * Encapsulates an insert operation
 */
public class Insert {
    /** The table to operate on */
    private Table relation;

    /** The tuples themselves to add to the table. */
    private RelVar values;

    /**
     * The insert's tuple domain is derived from the table's own domain, so the tuples match its
     * columns.
     */
    public Insert(Table relation) {
        this.relation = relation;
        this.values = new RelVar(new TupleDomain(relation.getDomain()));
    }
    /**
     * Lets the caller supply a tuple domain, for example a subset of the columns, instead of
     * deriving it from the table.
     */
    public Insert(Table relation, TupleDomain domain) {
        this.relation = relation;
        this.values = new RelVar(domain);
    }
    public Insert(Table relation, RelVar values) {
        this.relation = relation;
        this.values = values;
    }

    /**
     * Returns a new Insert for the same table; whether the original values are modified depends on
     * RelVar.add.
     */
    public Insert add(TupleVar tupleVarHead, TupleVar... tupleVarsTail) {
        return new Insert(getRelation(), getValues().add(tupleVarHead, tupleVarsTail));
    }

    /**
     * Double dispatch to the visitor, which returns its own result type.
     */
    public <T> T visit(InsertVisitor<T> visitor) {
        return visitor.accept(this);
    }

    /** Get the table to add to */
    public Table getRelation() {
        return relation;
    }

    /** Get the values to insert */
    public RelVar getValues() {
        return values;
    }
}
