/*
 * Exercises Query.join and its outer variants on the seeded data, checking both the rendered SQL
 * and the rows, then the exceptions raised while a join or a lookup is being built. The last test
 * checks that attribute and relation lookups on a joined query see both sides.
 */
package com.vallanor.jrel;

import com.vallanor.jrel.exceptions.AmbiguousNamedRelationException;
import com.vallanor.jrel.exceptions.MissingTargetForJoinException;
import com.vallanor.jrel.exceptions.MultipleTargetsForJoinException;
import com.vallanor.jrel.exceptions.UnavailableRelationException;
import com.vallanor.jrel.schema.Subselect;
import com.vallanor.jrel.schema.Table;
import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class JoinTest extends HsqlTestCase {
    @Test
    public void joins() throws Exception {
        Query inner = new Query().from(users, orders).join(users.attribute("id").eq(orders.attribute("user_id")))
                .project(users.attribute("name"), orders.attribute("total")).sortAscendingBy(orders.attribute("id"));
        // The expected text puts orders first and joins users onto it, keeping the condition's
        // operand order; rows follow order ids 10, 11 and 12.
        assertEquals("SELECT users.name, orders.total FROM orders JOIN users ON users.id = orders.user_id ORDER BY orders.id", sql(inner));
        assertEquals(asList("Ann,12.5", "Ann,30.0", "Bob,4.0"), rows(inner));

        Query chain = new Query().from(users, orders, items).join(users.attribute("id").eq(orders.attribute("user_id")))
                .join(orders.attribute("id").eq(items.attribute("order_id")))
                .project(users.attribute("name"), items.attribute("label")).sortAscendingBy(items.attribute("id"));
        // With three relations the joins chain out from items: orders by order_id, then users by
        // user_id; one item per order gives three rows.
        assertEquals("SELECT users.name, items.label FROM items JOIN orders ON orders.id = items.order_id"
                + " JOIN users ON users.id = orders.user_id ORDER BY items.id", sql(chain));
        assertEquals(asList("Ann,pen", "Ann,ink", "Bob,cap"), rows(chain));

        Query beside = new Query().from(users, orders).from(items).join(users.attribute("id").eq(orders.attribute("user_id")))
                .project(users.attribute("name"), items.attribute("label"))
                .restrict(users.attribute("id").eq(2)).sortAscendingBy(items.attribute("id"));
        // items came in through a second from call and appears in no join, so it is crossed with
        // the users–orders join; user 2 has one order, paired with each of the three items.
        assertEquals(asList("Bob,pen", "Bob,ink", "Bob,cap"), rows(beside));

        // The Subselect named l yields the single label pen, so each joined order is paired with
        // it.
        Subselect labels = new Subselect(new Query().from(items).project(items.attribute("label")).restrict(items.attribute("id").eq(100)), "l");
        Query withSubselect = new Query().from(users, orders).from(labels).join(users.attribute("id").eq(orders.attribute("user_id")))
                .project(orders.attribute("id"), labels.attribute("label")).sortAscendingBy(orders.attribute("id"));
        assertEquals(asList("10,pen", "11,pen", "12,pen"), rows(withSubselect));

        Table u1 = users.alias("u1"), u2 = users.alias("u2");
        Query self = new Query().from(u1, u2).join(u1.attribute("id").eq(u2.attribute("id")))
                .project(u1.attribute("name"), u2.attribute("id")).restrict(u2.attribute("id").lt(3)).sortAscendingBy(u2.attribute("id"));
        // Two aliases of one table stay apart through AS; joining on equal ids pairs each user
        // with itself, and u2.id < 3 keeps users 1 and 2.
        assertEquals("SELECT u1.name, u2.id FROM users AS u2 JOIN users AS u1 ON u1.id = u2.id WHERE u2.id < 3 ORDER BY u2.id", sql(self));
        assertEquals(asList("Ann,1", "Bob,2"), rows(self));

        Query outer = new Query().from(users, orders).leftOuterJoin(users.attribute("id").eq(orders.attribute("user_id")))
                .project(users.attribute("name"), orders.attribute("total")).restrict(users.attribute("id").gt(1))
                .sortAscendingBy(users.attribute("id"));
        // Ids above 1 leave Bob, Cy and user 4; the left outer join keeps Cy and user 4 with null
        // totals, and user 4's null name gives null,null.
        assertEquals(asList("Bob,4.0", "Cy,null", "null,null"), rows(outer));
        // With orders listed first, the right outer join keeps every user, so Cy, who has no
        // orders, still appears.
        Query rightOuter = new Query().from(orders, users).rightOuterJoin(orders.attribute("user_id").eq(users.attribute("id")))
                .project(users.attribute("name"), orders.attribute("total")).restrict(users.attribute("id").eq(3));
        assertEquals(asList("Cy,null"), rows(rightOuter));
    }

    @Test
    public void joinErrors() {
        try {
            // The condition names only users, leaving the join no second relation, hence
            // MissingTargetForJoinException.
            new Query().from(users, orders).join(users.attribute("id").eq(1));
            fail();
        } catch (MissingTargetForJoinException expected) {}
        try {
            // The condition touches users, orders and items at once, refused with
            // MultipleTargetsForJoinException.
            new Query().from(users, orders, items).join(users.attribute("id").add(orders.attribute("id")).eq(items.attribute("order_id")));
            fail();
        } catch (MultipleTargetsForJoinException expected) {}
        try {
            // Two conditions in one join call tie both users and items to orders, which is also
            // refused as multiple targets.
            new Query().from(users, orders, items).join(users.attribute("id").eq(orders.attribute("user_id")), items.attribute("order_id").eq(orders.attribute("id")));
            fail();
        } catch (MultipleTargetsForJoinException expected) {}
        try {
            // No relation named u1 is in this query.
            new Query().from(users).attribute("u1", "name");
            fail();
        } catch (UnavailableRelationException expected) {}
        try {
            // Two relations aliased u make that name ambiguous.
            new Query().from(users.alias("u"), orders.alias("u")).attribute("u", "name");
            fail();
        } catch (AmbiguousNamedRelationException expected) {}
    }

    @Test
    public void lookupsSeeJoinedRelations() throws Exception {
        Query joined = new Query().from(users, orders).join(users.attribute("id").eq(orders.attribute("user_id")));
        // hasRelation accepts either a relation name or a Table.
        assertTrue(joined.hasRelation("users") && joined.hasRelation(orders));
        // The unqualified name resolves to users.name, the only relation in the join with that
        // column.
        assertEquals(users.attribute("name"), joined.attribute("name"));
        assertEquals(orders.attribute("total"), joined.attribute("orders", "total"));
        Query all = joined.project(users.all()).project(orders.getDomain()).restrict(orders.attribute("id").eq(12));
        // The row lists orders' four columns before users' two, although users.all() was projected
        // first.
        assertEquals(asList("12,2,4.0,2020-03-01 10:00:00.0,2,Bob"), rows(all));
    }
}
