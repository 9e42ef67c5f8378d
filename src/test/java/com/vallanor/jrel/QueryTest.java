/*
 * Covers single-table queries on the seeded users and orders: projection, restriction, sorting and
 * distinct, then arithmetic, comparison, set, null, CASE, string and cast operators, literals of
 * several Java types, a timestamp comparison and grouped aggregates. Most checks compare returned
 * rows; a few also pin the exact SQL text.
 */
package com.vallanor.jrel;

import com.vallanor.jrel.exceptions.NoSuchAttributeException;
import com.vallanor.jrel.expr.attributes.ExpressionAttribute;
import com.vallanor.jrel.expr.literals.TupleLiteral;
import com.vallanor.jrel.expr.operators.Op;
import org.junit.Test;

import java.sql.Timestamp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

public class QueryTest extends HsqlTestCase {
    @Test
    public void selects() throws Exception {
        Query byName = new Query().from(users).project(users.attribute("id"), users.attribute("name"))
                .restrict(users.attribute("id").lt(3)).sortAscendingBy(users.attribute("name"));
        // Rendered attributes are qualified by relation name, as users.id; ordering by name gives
        // Ann before Bob.
        assertEquals("SELECT users.id, users.name FROM users WHERE users.id < 3 ORDER BY users.name", sql(byName));
        assertEquals(asList("1,Ann", "2,Bob"), rows(byName));

        // getDomain() and all() both project every column of users in table order.
        Query domain = new Query().from(users).project(users.getDomain()).restrict(users.attribute("id").eq(3));
        assertEquals(asList("3,Cy"), rows(domain));
        assertEquals(asList("3,Cy"), rows(new Query().from(users).project(users.all()).restrict(users.attribute("id").eq(3))));
        // user_id 1 appears on two orders; distinct folds it into one row.
        Query distinct = new Query().from(orders).project(orders.attribute("user_id")).distinct().sortAscendingBy(orders.attribute("user_id"));
        assertEquals(asList("1", "2"), rows(distinct));

        Query query = new Query().from(users);
        // query.attribute looks the column up among the query's relations, here users.name.
        assertEquals(asList("2,Bob"), rows(query.project(users.getDomain()).restrict(query.attribute("name").eq("Bob"))));
    }

    @Test(expected = NoSuchAttributeException.class)
    public void projectingAnAttributeOutsideTheQueryFails() {
        // orders is not in the query, so projecting its domain throws NoSuchAttributeException.
        new Query().from(users).project(orders.getDomain());
    }

    @Test
    public void expressions() throws Exception {
        Query base = new Query().from(users).project(users.attribute("id")).sortAscendingBy(users.attribute("id"));
        // Traced for id 2: 2*6 = 12, 12/3 = 4, 4-1 = 3, 3+1 = 4, equal to 4; id 1 gives 2 and
        // fails.
        assertEquals(asList("2"), rows(base.restrict(users.attribute("id").mul(6).div(3).sub(1).add(1).eq(4))));
        // All four conditions must hold: above 1, at least 3, at most 3 and not 2 leave only id 3.
        assertEquals(asList("3"), rows(base.restrict(users.attribute("id").gt(1), users.attribute("id").gteq(3), users.attribute("id").lteq(3), users.attribute("id").neq(2))));
        assertEquals(asList("1"), rows(base.restrict(users.attribute("name").like("A%"))));
        assertEquals(asList("1", "3"), rows(base.restrict(users.attribute("id").in(1, 3))));
        // notIn on ids returns 2 and 4; user 4's null name plays no part since the test is on id.
        assertEquals(asList("2", "4"), rows(base.restrict(users.attribute("id").notIn(1, 3))));
        // Row-value IN on (id, name): only (2, Bob) matches, as user 1 is Ann.
        assertEquals(asList("2"), rows(base.restrict(Op.in(new TupleLiteral<Object>(users.attribute("id"), users.attribute("name")),
                new TupleLiteral<Object>(1, "Bob"), new TupleLiteral<Object>(2, "Bob")))));
        // id mod 2 = 1 keeps the odd ids 1 and 3.
        assertEquals(asList("1", "3"), rows(base.restrict(Op.mod(users.attribute("id"), 2).eq(1))));
        // Only user 4 has a null name.
        assertEquals(asList("4"), rows(base.restrict(users.attribute("name").isNull())));
        assertEquals(asList("1", "2", "3"), rows(base.restrict(users.attribute("name").isNotNull())));
        Query grouped = base.restrictClause(users.attribute("id").eq(1).or(users.attribute("id").eq(2)))
                .restrict(users.attribute("name").like("B%"));
        // restrictClause keeps the OR in parentheses and the later restrict is ANDed onto it; ids
        // 1 and 2 narrowed by B% leave Bob.
        assertEquals("SELECT users.id FROM users WHERE (users.id = 1 OR users.id = 2) AND users.name LIKE 'B%' ORDER BY users.id", sql(grouped));
        assertEquals(asList("2"), rows(grouped));
        // Casting id to VARCHAR(5) lets it be compared with the string '1'.
        assertEquals(asList("1"), rows(base.restrict(Op.cast(users.attribute("id"), "VARCHAR(5)").eq("1"))));

        Query shown = new Query().from(users).restrict(users.attribute("id").lt(3)).sortAscendingBy(users.attribute("id"))
                .project(Op.when(users.attribute("id").eq(1), "one", "two").as("label"),
                        users.attribute("name").concat("!").as("shout"),
                        Op.upper(users.attribute("name")).as("up"), Op.lower(users.attribute("name")).as("down"));
        // Op.when yields one for id 1 and two otherwise; concat, upper and lower each give a named
        // column through as.
        assertEquals(asList("one,Ann!,ANN,ann", "two,Bob!,BOB,bob"), rows(shown));
    }

    @Test
    public void literals() throws Exception {
        // Each Op.expr literal is wrapped with its Java class so it can be projected; the
        // apostrophe in it's has to survive quoting, as the returned row shows.
        Query literals = new Query().from(users).restrict(users.attribute("id").eq(1)).project(
                new ExpressionAttribute(Op.expr("it's"), String.class).as("s"), new ExpressionAttribute(Op.expr(7), Integer.class).as("i"),
                new ExpressionAttribute(Op.expr(8L), Long.class).as("l"), new ExpressionAttribute(Op.expr(2.5), Double.class).as("d"),
                new ExpressionAttribute(Op.expr(1.5f), Float.class).as("f"), new ExpressionAttribute(Op.expr(true), Boolean.class).as("b"));
        assertEquals(asList("it's,7,8,2.5,1.5,true"), rows(literals));

        Query placed = new Query().from(orders).project(orders.attribute("id"))
                .restrict(orders.attribute("placed").gt(Timestamp.valueOf("2020-01-15 00:00:00")))
                .sortAscendingBy(orders.attribute("id"));
        // The timestamp falls after order 10's placement and before those of 11 and 12.
        assertEquals(asList("11", "12"), rows(placed));
    }

    @Test
    public void aggregates() throws Exception {
        Query perUser = new Query().from(orders).groupBy(orders.attribute("user_id"))
                .project(orders.attribute("user_id"), Op.sum(orders.attribute("total")).as("total"), Op.count(orders.attribute("id")).as("n"),
                        Op.max(orders.attribute("total")).as("hi"), Op.min(orders.attribute("total")).as("lo"))
                .sortAscendingBy(orders.attribute("user_id"));
        // User 1: 12.5 + 30.0 = 42.5 over two orders, high 30.0, low 12.5; user 2 has only 4.0.
        assertEquals(asList("1,42.5,2,30.0,12.5", "2,4.0,1,4.0,4.0"), rows(perUser));
    }
}
