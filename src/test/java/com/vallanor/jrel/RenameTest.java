/*
 * Checks that Query.alias renames one relation wherever the query uses it, in projection, join
 * condition, both kinds of restriction, a cast and the sort, and that Query's copy constructor
 * keeps everything that affects rendering.
 */
package com.vallanor.jrel;

import com.vallanor.jrel.expr.operators.Op;
import com.vallanor.jrel.schema.Table;
import org.junit.Test;

import static com.google.common.collect.Lists.newArrayList;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

public class RenameTest extends HsqlTestCase {
    /**
     * Wraps Query's copy constructor and adds nothing else.
     */
    static class CopiedQuery extends Query {
        CopiedQuery(Query query) { super(query); }
    }

    Query usersWithOrders() {
        return new Query().from(users, orders).join(users.attribute("id").eq(orders.attribute("user_id")))
                .project(users.attribute("name").as("n"), orders.attribute("total"))
                .restrictClause(users.attribute("id").eq(1).or(users.attribute("id").eq(2)))
                .restrict(Op.cast(users.attribute("id"), "VARCHAR(5)").eq("2"))
                .sortAscendingBy(users.attribute("id"), orders.attribute("id"));
    }

    @Test
    public void renamesARelationThroughoutAQuery() throws Exception {
        Query renamed = usersWithOrders().alias("users", "u");
        // users survives only in FROM as users AS u; among ids 1 and 2 only Bob's id casts to '2',
        // with his one order of 4.0.
        assertEquals("SELECT u.name AS n, orders.total FROM orders JOIN users AS u ON u.id = orders.user_id"
                + " WHERE (u.id = 1 OR u.id = 2) AND CAST(u.id AS VARCHAR(5)) = '2' ORDER BY u.id, orders.id", sql(renamed));
        assertEquals(asList("Bob,4.0"), rows(renamed));
        // Two separate renamings give equal projected domains.
        assertEquals(newArrayList(renamed.getProjectedDomain()), newArrayList(usersWithOrders().alias("users", "u").getProjectedDomain()));

        Table u = users.alias("u");
        assertEquals(asList("Ann"), rows(new Query().from(u).project(u.attribute("name")).restrict(u.attribute("id").eq(1))));

        Query product = new Query().from(users).project(users.attribute("name")).restrict(users.attribute("id").eq(1))
                .crossProduct(new Query().from(items).project(items.attribute("label")).restrict(items.attribute("id").eq(102)));
        // crossProduct pairs the left query's single row, Ann, with the right's single row, cap.
        assertEquals(asList("Ann,cap"), rows(product));
    }

    @Test
    public void aCopyRendersLikeItsSource() {
        // The copy must render to exactly the same text as a freshly built query.
        assertEquals(sql(usersWithOrders()), sql(new CopiedQuery(usersWithOrders())));
    }
}
