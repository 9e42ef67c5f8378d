/*
 * Checks that Insert, Update and Delete render to SQL that HSQLDB runs with the expected effect on
 * the seeded users table, and that an Insert of two rows is refused when rendered for HSQLDB.
 */
package com.vallanor.jrel;

import com.vallanor.jrel.exceptions.OperationNotSupportedException;
import com.vallanor.jrel.expr.operators.Op;
import com.vallanor.jrel.schema.TupleDomain;
import com.vallanor.jrel.schema.TupleVar;
import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

public class DataChangeTest extends HsqlTestCase {
    @Test
    public void insertsUpdatesAndDeletes() throws Exception {
        // A column can be named either by string or by attribute in set.
        TupleVar row = new TupleVar(new TupleDomain(users.getDomain())).set("id", 5).set(users.attribute("name"), "Dee");
        execute(new Insert(users).add(row).visit(db.createVisitor()));
        execute(new Update(users).set("name", Op.expr("Zed")).restrict(users.attribute("id").eq(5)).visit(db.createVisitor()));
        execute(new Update(users).set(users.attribute("name"), "Abe").restrict(users.attribute("id").eq(1)).visit(db.createVisitor()));
        // Both conditions must hold, so only ids strictly between 2 and 5 go: users 3 and 4 are
        // removed, leaving 1 Abe, 2 Bob and 5 Zed.
        execute(new Delete(users).restrict(users.attribute("id").gt(2), users.attribute("id").lt(5)).visit(db.createVisitor()));
        assertEquals(asList("1,Abe", "2,Bob", "5,Zed"), rows("SELECT id, name FROM users ORDER BY id"));
    }

    @Test(expected = OperationNotSupportedException.class)
    public void hsqlRefusesAnInsertOfTwoRows() {
        TupleVar row = new TupleVar(new TupleDomain(users.getDomain()));
        // Nothing here runs SQL, so the exception has to come from building or rendering the
        // Insert.
        new Insert(users).add(row.set("id", 5), row.set("id", 6)).visit(db.createVisitor());
    }
}
