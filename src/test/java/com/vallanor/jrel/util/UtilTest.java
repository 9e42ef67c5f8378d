/*
 * Tests two utilities. TuplePivoter groups flat tuples by a key attribute into constructed objects
 * and lets child pivoters attach nested objects to their parents. Cache keeps entries only for a
 * configured interval in milliseconds. The pivoter tests build a two-level user/order tree and
 * check the exceptions raised when the key, the constructor or the key value is missing. The cache
 * tests cover expiry and a zero interval.
 */
package com.vallanor.jrel.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class UtilTest {
    /**
     * Tree node whose toString prints the id followed by its children, e.g. 1[10, 11], so a whole
     * tree can be compared as one string.
     */
    static class Node {
        final Object id;
        final List<Node> children = new ArrayList<Node>();
        Node(Object id) { this.id = id; }
        public String toString() { return id + (children.isEmpty() ? "" : children.toString()); }
    }

    /**
     * Builds a constructor that makes a Node from the tuple's value under key.
     */
    static TuplePivoter.Constructor<Map<String, Object>, Node> nodeOf(final String key) {
        return new TuplePivoter.Constructor<Map<String, Object>, Node>() {
            public Node construct(Map<String, Object> tuple) { return new Node(tuple.get(key)); }
        };
    }

    static Map<String, Object> row(Object user, Object order) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("user", user);
        row.put("order", order);
        return row;
    }

    @Test
    public void pivotsRowsIntoATree() {
        // Child pivoter: it groups by the order value and adds each order node to the children of
        // the user node it belongs to.
        TuplePivoter<String, Object, Node, Node> ordersOfUser = new TuplePivoter<String, Object, Node, Node>()
                .on("order").constructWith(nodeOf("order")).associateWith(new TuplePivoter.Associator<Node, Node>() {
                    public void associate(Node user, Node order) { user.children.add(order); }
                });
        TuplePivoter<String, Object, Node, TuplePivoter.Unit> byUser = new TuplePivoter<String, Object, Node, TuplePivoter.Unit>()
                .on("user").constructWith(nodeOf("user"));
        // Attaching the child means each user node receives the orders from the rows grouped under
        // it.
        byUser.withChildren(ordersOfUser);

        // Rows (1,10), (1,11) and (2,12) give user 1 with orders 10 and 11 and user 2 with order
        // 12, keyed by user id.
        Map<Object, Node> tree = byUser.pivot(asList(row(1, 10), row(1, 11), row(2, 12)));
        assertEquals("{1=1[10, 11], 2=2[12]}", tree.toString());
    }

    @Test
    public void pivotErrors() {
        try {
            // There is no on(...) call, so there is no attribute to pivot on.
            new TuplePivoter<String, Object, Node, Node>().constructWith(nodeOf("user")).pivot(asList(row(1, 10)));
            fail();
        } catch (TuplePivoter.NoPivotAttributeDeclaredException expected) {}
        try {
            // A key is given but there is no constructWith, so nothing can build the nodes.
            new TuplePivoter<String, Object, Node, Node>().on("user").pivot(asList(row(1, 10)));
            fail();
        } catch (TuplePivoter.NoExtractAssociateBehaviourDeclaredException expected) {}
        try {
            // A null value under the pivot key is rejected rather than grouped.
            new TuplePivoter<String, Object, Node, Node>().on("user").constructWith(nodeOf("user")).pivot(asList(row(null, 10)));
            fail();
        } catch (TuplePivoter.NoKeyPresentInTupleException expected) {}
    }

    @Test
    public void cacheKeepsEntriesForItsInterval() throws Exception {
        // Entries live for 1000 ms; the 1100 ms sleep below pushes the entry past that interval.
        Cache<String, String> cache = new Cache<String, String>(1000);
        cache.put("a", "x");
        assertTrue(cache.has("a"));
        assertEquals("x", cache.get("a"));
        assertFalse(cache.has("b"));
        Thread.sleep(1100);
        assertFalse(cache.has("a"));

        // An interval of zero keeps nothing, and get on an absent key throws IllegalStateException
        // instead of returning null.
        Cache<String, String> disabled = new Cache<String, String>(0);
        disabled.put("a", "x");
        assertFalse(disabled.has("a"));
        try {
            disabled.get("a");
            fail();
        } catch (IllegalStateException expected) {}
    }
}
