/*
 * Runs MySQLDialect against a live server: each test drops and recreates users and orders, builds
 * a DB on the connection's catalog and reads the tables back, then checks the column type mapping,
 * a two-row Insert, a join with a date restriction, an Update and a Delete. The row helper from
 * HsqlTestCase is reused on this connection, and the tables are dropped after each test.
 */
package com.vallanor.jrel.sql.dialect;

import com.vallanor.jrel.Delete;
import com.vallanor.jrel.Insert;
import com.vallanor.jrel.Query;
import com.vallanor.jrel.Update;
import com.vallanor.jrel.expr.attributes.RelationAttribute;
import com.vallanor.jrel.schema.Table;
import com.vallanor.jrel.schema.TupleDomain;
import com.vallanor.jrel.schema.TupleVar;
import com.vallanor.jrel.sql.introspection.DB;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mariadb.jdbc.MariaDbDataSource;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.vallanor.jrel.HsqlTestCase.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/**
 * MySQLDialect against the MariaDB server named by the system property jrel.mysql.url.
 */
public class MySQLDialectTest {
    private Connection connection;
    private DB db;

    @Before
    public void createTables() throws Exception {
        // The system property overrides the server address; without it a local default is used.
        MariaDbDataSource dataSource = new MariaDbDataSource(System.getProperty("jrel.mysql.url", "jdbc:mariadb://127.0.0.1:3306/test?user=root"));
        connection = dataSource.getConnection();
        Statement statement = connection.createStatement();
        // IF EXISTS lets the drop succeed when the tables are absent, so each run starts from
        // empty tables.
        statement.execute("DROP TABLE IF EXISTS users, orders");
        statement.execute("CREATE TABLE users (id INTEGER, name VARCHAR(40))");
        statement.execute("CREATE TABLE orders (id INTEGER, user_id INTEGER, placed DATETIME, total DOUBLE)");
        statement.close();
        // Passes the connection's current catalog and null as the last argument; the tables are
        // then looked up by lower-case name.
        db = new DB(new MySQLDialect(), dataSource, connection.getCatalog(), null);
    }

    @After
    public void dropTables() throws Exception {
        connection.createStatement().execute("DROP TABLE users, orders");
        connection.close();
    }

    private void execute(String sql) throws Exception {
        connection.createStatement().executeUpdate(sql);
    }

    @Test
    public void rendersForMariaDB() throws Exception {
        Table users = db.findTable("users"), orders = db.findTable("orders");
        List<String> types = new ArrayList<String>();
        for (RelationAttribute attribute : orders.getDomain().getAttributes()) types.add(attribute.getType().getSimpleName());
        // The DATETIME column comes back as Date; the order follows the CREATE TABLE.
        assertEquals(asList("Integer", "Integer", "Date", "Double"), types);

        TupleVar user = new TupleVar(new TupleDomain(users.getDomain()));
        // Unlike for HSQLDB, an Insert of two tuples renders here to SQL that the server runs.
        execute(new Insert(users).add(user.set("id", 1).set("name", "Ann"), user.set("id", 2).set("name", "Bob")).visit(db.createVisitor()));
        TupleVar order = new TupleVar(new TupleDomain(orders.getDomain()));
        execute(new Insert(orders).add(order.set("id", 10).set("user_id", 1).set("placed", Timestamp.valueOf("2020-01-01 10:00:00")).set("total", 12.5),
                order.set("id", 11).set("user_id", 2).set("placed", Timestamp.valueOf("2020-03-01 10:00:00")).set("total", 4.0)).visit(db.createVisitor()));

        Date february = Timestamp.valueOf("2020-02-01 00:00:00");
        Query late = new Query().from(users, orders).join(users.attribute("id").eq(orders.attribute("user_id")))
                .project(users.attribute("name"), orders.attribute("total")).restrict(orders.attribute("placed").gt(february));
        // Only Bob's March order lies after February 1; Ann's January order does not.
        assertEquals(asList("Bob,4.0"), rows(connection, late.visit(db.createVisitor())));

        // Order 11 is the only one placed after February, so only its total becomes 5.0.
        execute(new Update(orders).set(orders.attribute("total"), 5.0).restrict(orders.attribute("placed").gt(february)).visit(db.createVisitor()));
        execute(new Delete(users).restrict(users.attribute("id").eq(1)).visit(db.createVisitor()));
        assertEquals(asList("2,Bob"), rows(connection, "SELECT id, name FROM users"));
        // Delete removed Ann, leaving Bob; order 10 is untouched and 11 holds the updated total.
        assertEquals(asList("10,12.5", "11,5.0"), rows(connection, "SELECT id, total FROM orders ORDER BY id"));
    }
}
