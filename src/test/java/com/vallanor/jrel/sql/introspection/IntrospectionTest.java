/*
 * Exercises schema introspection against an HSQL database. DB.findTable reads column metadata over
 * JDBC, maps SQL types to Java types, caches the resulting Table, and reports missing, ambiguous
 * or unsupported tables with distinct exceptions. The dialect's extractSchema is checked to close
 * the metadata result sets it opens even when it fails. An annotated DeclarativeBaseRelation
 * subclass is bound to a table and used in restrictions, joins and self-joins.
 */
package com.vallanor.jrel.sql.introspection;

import com.vallanor.jrel.HsqlTestCase;
import com.vallanor.jrel.Query;
import com.vallanor.jrel.exceptions.UnsupportedTypeException;
import com.vallanor.jrel.expr.attributes.RelationAttribute;
import com.vallanor.jrel.schema.Table;
import com.vallanor.jrel.sql.dialect.HSQLDialect;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class IntrospectionTest extends HsqlTestCase {
    @TableBaseRelation("USERS")
    public static class Users extends DeclarativeBaseRelation {
        @Column public RelationAttribute id;
        @Column(name = "name") public RelationAttribute userName;
    }

    /**
     * Renders each attribute of the table's domain as name:SimpleTypeName in domain order, e.g.
     * i:Integer, so type mapping and column order can be checked with one list comparison.
     */
    static List<String> attributes(Table table) {
        List<String> attributes = new ArrayList<String>();
        for (RelationAttribute attribute : table.getDomain().getAttributes())
            attributes.add(attribute.getName() + ":" + attribute.getType().getSimpleName());
        return attributes;
    }

    @Test
    public void findsTablesOverJdbc() throws Exception {
        execute("CREATE TABLE kinds (i INTEGER, v VARCHAR(10), b BIGINT, d DOUBLE, f BOOLEAN, t TIMESTAMP, n NUMERIC(10, 2))");
        Table kinds = db.findTable("KINDS");
        // Both NUMERIC and DOUBLE map to Double, and TIMESTAMP maps to java.util.Date; the
        // expected order follows the column order of the CREATE TABLE.
        assertEquals(asList("i:Integer", "v:String", "b:Long", "d:Double", "f:Boolean", "t:" + Date.class.getSimpleName(), "n:Double"), attributes(kinds));
        // A second lookup within the cache interval returns the very same Table instance.
        assertSame(kinds, db.findTable("KINDS"));
        // A timeout of zero disables caching, so each lookup builds a new Table.
        db.setTableCacheTimoutMs(0);
        assertNotSame(db.findTable("KINDS"), db.findTable("KINDS"));

        execute("CREATE SCHEMA other");
        execute("CREATE TABLE other.users (id INTEGER, extra INTEGER)");
        // A DB restricted to schema PUBLIC finds only PUBLIC.USERS (id, name), not the same-named
        // table in schema other with its extra column.
        assertEquals(asList("id:Integer", "name:String"), attributes(new DB(new HSQLDialect(), dataSource, null, "PUBLIC").findTable("USERS")));
    }

    @Test
    public void findTableErrors() throws Exception {
        DB db = new DB(new HSQLDialect(), dataSource, null, "PUBLIC");
        try {
            db.findTable("MISSING");
            fail();
        } catch (DB.NoTableMatchException expected) {}
        try {
            // The name acts as a pattern: %ERS matches more than one table, such as USERS and
            // ORDERS, so the lookup is ambiguous.
            db.findTable("%ERS");
            fail();
        } catch (DB.AmbiguousTableNameException expected) {}
        // A CLOB column has no Java type mapping, so the whole table lookup fails.
        execute("CREATE TABLE notes (body CLOB)");
        try {
            db.findTable("NOTES");
            fail();
        } catch (UnsupportedTypeException expected) {}

        // Wraps the connection's metadata in a proxy that records every ResultSet its methods
        // return, so the test can check afterwards that extraction closed them.
        final List<ResultSet> opened = new ArrayList<ResultSet>();
        final DatabaseMetaData metadata = connection.getMetaData();
        final DatabaseMetaData recording = (DatabaseMetaData) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DatabaseMetaData.class},
                (proxy, method, args) -> {
                    Object result = method.invoke(metadata, args);
                    if (result instanceof ResultSet) opened.add((ResultSet) result);
                    return result;
                });
        // Connection proxy that hands out the recording metadata and forwards every other call to
        // the real connection.
        Connection recorded = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Connection.class},
                (proxy, method, args) -> method.getName().equals("getMetaData") ? recording : method.invoke(connection, args));
        try {
            new HSQLDialect().extractSchema(recorded, null, "PUBLIC", "USERS", "NOTES");
            fail();
        } catch (UnsupportedTypeException expected) {}
        // Four result sets are opened before the failure, and each must be closed despite the
        // exception.
        assertEquals(4, opened.size());
        for (ResultSet resultSet : opened) assertTrue(resultSet.isClosed());
    }

    @Test
    public void declaredRelationsBindTheirColumns() throws Exception {
        Users declared = new Users();
        declared.setDb(db);
        declared.initialize();
        // Restricting on id 2 and projecting the name column yields the single row Bob.
        assertEquals(asList("Bob"), rows(new Query().from(declared).project(declared.userName).restrict(declared.id.eq(2))));

        Query joined = new Query().from(declared).from(orders).join(declared.id.eq(orders.attribute("user_id")))
                .project(declared.userName, orders.attribute("total")).sortAscendingBy(orders.attribute("id"));
        // The declared table is emitted as USERS aliased to lower-case users, and the eq
        // expression becomes the ON condition.
        assertEquals("SELECT users.name, orders.total FROM orders JOIN USERS AS users ON users.id = orders.user_id ORDER BY orders.id", sql(joined));
        assertEquals(asList("Ann,12.5", "Ann,30.0", "Bob,4.0"), rows(joined));

        // alias gives another Users relation named other, so both sides of the self-join have
        // their own attributes.
        Users other = (Users) declared.alias("other");
        // Joining declared.id = other.id - 1 pairs each user with the next id; with declared.id <
        // 3 this gives (1,2) Ann,Bob and (2,3) Bob,Cy.
        Query self = new Query().from(declared, other).join(declared.id.eq(other.id.sub(1)))
                .project(declared.userName, other.userName).restrict(declared.id.lt(3)).sortAscendingBy(declared.id);
        assertEquals(asList("Ann,Bob", "Bob,Cy"), rows(self));
    }
}
