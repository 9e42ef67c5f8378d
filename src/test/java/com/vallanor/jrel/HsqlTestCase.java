/*
 * Base for the HSQLDB tests: before each test it opens a new in-memory database, creates and seeds
 * the tables through plain JDBC, then builds a DB over the same data source and reads the three
 * Table objects that subclasses build queries from. The helpers render a Query through a visitor
 * from db and run SQL on the shared connection. Rows come back as comma-joined strings for
 * comparison with asList.
 */
package com.vallanor.jrel;

import com.vallanor.jrel.schema.Table;
import com.vallanor.jrel.sql.dialect.HSQLDialect;
import com.vallanor.jrel.sql.introspection.DB;
import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.After;
import org.junit.Before;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * A fresh in-memory HSQLDB database for each test, with three tables read through DB.findTable:
 * users Ann (1), Bob (2), Cy (3, no orders) and a user 4 without a name; orders 10 and 11 of Ann,
 * 12 of Bob; one item for each order.
 */
public abstract class HsqlTestCase {
    /**
     * Static counter shared by all instances, so each test gets a database URL of its own and no
     * rows carry over between tests in one JVM.
     */
    private static int databases;
    protected JDBCDataSource dataSource;
    protected Connection connection;
    protected DB db;
    protected Table users, orders, items;

    @Before
    public void createDatabase() throws SQLException {
        dataSource = new JDBCDataSource();
        dataSource.setUrl("jdbc:hsqldb:mem:test" + databases++);
        dataSource.setUser("SA");
        connection = dataSource.getConnection();
        execute("CREATE TABLE users (id INTEGER PRIMARY KEY, name VARCHAR(40))");
        execute("CREATE TABLE orders (id INTEGER PRIMARY KEY, user_id INTEGER, total DOUBLE, placed TIMESTAMP)");
        execute("CREATE TABLE items (id INTEGER PRIMARY KEY, order_id INTEGER, label VARCHAR(40))");
        // User 4's null name is what the null checks and the outer join rows rely on.
        execute("INSERT INTO users VALUES (?, ?), (?, ?), (?, ?), (?, ?)", 1, "Ann", 2, "Bob", 3, "Cy", 4, null);
        execute("INSERT INTO orders VALUES (?, ?, ?, ?), (?, ?, ?, ?), (?, ?, ?, ?)",
                10, 1, 12.5, Timestamp.valueOf("2020-01-01 10:00:00"),
                11, 1, 30.0, Timestamp.valueOf("2020-02-01 10:00:00"),
                12, 2, 4.0, Timestamp.valueOf("2020-03-01 10:00:00"));
        execute("INSERT INTO items VALUES (?, ?, ?), (?, ?, ?), (?, ?, ?)", 100, 10, "pen", 101, 11, "ink", 102, 12, "cap");
        db = new DB(new HSQLDialect(), dataSource);
        // Looked up in upper case, the form in which HSQLDB stores unquoted identifiers; the
        // rendered SQL asserted in the tests still shows lower-case names.
        users = db.findTable("USERS");
        orders = db.findTable("ORDERS");
        items = db.findTable("ITEMS");
    }

    @After
    public void dropDatabase() throws SQLException {
        // SHUTDOWN closes the in-memory database so its data is discarded before the connection is
        // closed.
        execute("SHUTDOWN");
        connection.close();
    }

    protected void execute(String sql, Object... values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        // JDBC parameter indexes count from 1, hence i + 1.
        for (int i = 0; i < values.length; i++) statement.setObject(i + 1, values[i]);
        statement.execute();
        statement.close();
    }

    protected String sql(Query query) {
        // No parameters are set on this visitor, so queries holding Op.param must be rendered with
        // a visitor prepared by hand.
        return query.visit(db.createVisitor());
    }

    protected List<String> rows(String sql) throws SQLException {
        return rows(connection, sql);
    }

    /** Each row as its columns joined by commas. */
    public static List<String> rows(Connection connection, String sql) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        ResultSet resultSet = statement.executeQuery();
        List<String> rows = new ArrayList<String>();
        while (resultSet.next()) {
            StringBuilder row = new StringBuilder();
            // Columns also count from 1; StringBuilder.append writes a SQL NULL as null, and a
            // DOUBLE prints as 12.5 or 30.0.
            for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++)
                row.append(i > 1 ? "," : "").append(resultSet.getObject(i));
            rows.add(row.toString());
        }
        statement.close();
        return rows;
    }

    protected List<String> rows(Query query) throws SQLException {
        return rows(sql(query));
    }
}
