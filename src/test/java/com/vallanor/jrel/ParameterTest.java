/*
 * Checks that Op.param placeholders are filled from values set on the SQL visitor, whether in a
 * plain restriction, in a Subselect in FROM or in a SubQuery inside IN, and that rendering fails
 * when a value is never set. Further tests cover nested queries and the errors raised for a
 * SubQuery projecting two columns or a grouping that names a relation outside the query.
 */
package com.vallanor.jrel;

import com.vallanor.jrel.exceptions.IncorrectCardinalityOfProjectionException;
import com.vallanor.jrel.exceptions.ParameterNotSubstitutedException;
import com.vallanor.jrel.exceptions.UnavailableRelationException;
import com.vallanor.jrel.expr.SubQuery;
import com.vallanor.jrel.expr.operators.Op;
import com.vallanor.jrel.schema.Subselect;
import com.vallanor.jrel.sql.SQLVisitor;
import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ParameterTest extends HsqlTestCase {
    Query bigOrders() {
        // Builds a new query on each call; min stays open until a visitor supplies it.
        return new Query().from(orders).project(orders.attribute("user_id")).restrict(orders.attribute("total").gt(Op.param("min")));
    }

    @Test
    public void parametersAreSubstitutedWhereverTheyStand() throws Exception {
        Query byId = new Query().from(users).project(users.attribute("name")).restrict(users.attribute("id").eq(Op.param("id")));
        // setParameter returns the visitor, so the set call can be chained onto createVisitor.
        SQLVisitor visitor = db.createVisitor().setParameter("id", 1);
        assertEquals(asList("Ann"), rows(byId.visit(visitor)));
        // The same visitor renders again after id is set to 2.
        assertEquals(asList("Bob"), rows(byId.visit(visitor.setParameter("id", 2))));

        Subselect big = new Subselect(bigOrders(), "big");
        Query fromSubselect = new Query().from(big).project(big.all()).distinct();
        // Orders above 10 are 12.5 and 30.0, both of user 1, so distinct leaves one row.
        assertEquals(asList("1"), rows(fromSubselect.visit(db.createVisitor().setParameter("min", 10))));

        Query inSubQuery = new Query().from(users).project(users.attribute("name"))
                .restrict(users.attribute("id").in(new SubQuery(bigOrders()))).sortAscendingBy(users.attribute("id"));
        // With min 3 all three orders qualify, so users 1 and 2 are in the set; Cy and user 4 have
        // no orders.
        assertEquals(asList("Ann", "Bob"), rows(inSubQuery.visit(db.createVisitor().setParameter("min", 3))));
    }

    @Test(expected = ParameterNotSubstitutedException.class)
    public void aParameterNeverSetFails() {
        // The parameter sits inside the SubQuery, and rendering still fails when the visitor has
        // no value for it.
        new Query().from(users).project(users.attribute("name")).restrict(users.attribute("id").in(new SubQuery(bigOrders()))).visit(db.createVisitor());
    }

    @Test
    public void nestedQueries() throws Exception {
        Subselect spent = new Subselect(new Query().from(orders).groupBy(orders.attribute("user_id"))
                .project(orders.attribute("user_id"), Op.sum(orders.attribute("total")).as("spent")), "s");
        Query rich = new Query().from(spent).project(spent.attribute("user_id")).restrict(spent.attribute("spent").gt(10));
        // The aggregate's alias spent is selectable from outside as s.spent; Ann spent 42.5 and
        // Bob 4.0, so only user 1 passes > 10.
        assertEquals("SELECT s.user_id FROM ( SELECT orders.user_id, sum(orders.total) AS spent FROM orders GROUP BY orders.user_id ) AS s WHERE s.spent > 10", sql(rich));
        assertEquals(asList("1"), rows(rich));

        SubQuery buyers = new SubQuery(new Query().from(orders).project(orders.attribute("user_id")));
        Query base = new Query().from(users).project(users.attribute("id")).sortAscendingBy(users.attribute("id"));
        assertEquals(asList("1", "2"), rows(base.restrict(users.attribute("id").in(buyers))));
        // notIn gives the complement, users 3 and 4 with no orders; the assertions rely on
        // restrict leaving base unchanged, or both conditions would apply here and no row would
        // match.
        assertEquals(asList("3", "4"), rows(base.restrict(users.attribute("id").notIn(buyers))));
    }

    @Test
    public void nestingAndGroupingErrors() {
        try {
            // A SubQuery must project exactly one column; two are refused at construction.
            new SubQuery(new Query().from(orders).project(orders.attribute("id"), orders.attribute("user_id")));
            fail();
        } catch (IncorrectCardinalityOfProjectionException expected) {}
        try {
            // orders is not among the query's relations, so grouping by its id fails.
            new Query().from(users).groupBy(users.attribute("name"), orders.attribute("id"));
            fail();
        } catch (UnavailableRelationException expected) {}
    }
}
