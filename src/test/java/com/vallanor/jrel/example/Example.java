/*
 * Walks through the library from start to finish: creates two tables with plain JDBC, reads them
 * back as Table objects through DB, inserts rows by rendering Insert statements, then builds a
 * join with a filter, grouping and sum, renders it with a parameter value and runs the SQL. Each
 * rendered statement is printed before it runs.
 */
package com.vallanor.jrel.example;

import com.vallanor.jrel.Insert;
import com.vallanor.jrel.Query;
import com.vallanor.jrel.expr.operators.Op;
import com.vallanor.jrel.schema.Table;
import com.vallanor.jrel.schema.TupleDomain;
import com.vallanor.jrel.schema.TupleVar;
import com.vallanor.jrel.sql.dialect.HSQLDialect;
import com.vallanor.jrel.sql.introspection.DB;
import org.hsqldb.jdbc.JDBCDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Reads two tables of an in-memory HSQLDB database, fills them through Insert and sums each
 * user's orders above a parameter.
 */
public class Example {
    public static void main(String[] args) throws SQLException {
        JDBCDataSource dataSource = new JDBCDataSource();
        dataSource.setUrl("jdbc:hsqldb:mem:example");
        dataSource.setUser("SA");
        Connection connection = dataSource.getConnection();
        Statement statement = connection.createStatement();
        statement.execute("CREATE TABLE users (id INTEGER PRIMARY KEY, name VARCHAR(40))");
        statement.execute("CREATE TABLE orders (id INTEGER PRIMARY KEY, user_id INTEGER, total DOUBLE)");

        DB db = new DB(new HSQLDialect(), dataSource);
        Table users = db.findTable("USERS");
        Table orders = db.findTable("ORDERS");

        TupleVar user = new TupleVar(new TupleDomain(users.getDomain()));
        // Each insert is rendered from user with the id and name set just before it.
        run(statement, new Insert(users).add(user.set("id", 1).set("name", "Ann")).visit(db.createVisitor()));
        run(statement, new Insert(users).add(user.set("id", 2).set("name", "Bob")).visit(db.createVisitor()));
        TupleVar order = new TupleVar(new TupleDomain(orders.getDomain()));
        Object[][] rows = {{10, 1, 12.5}, {11, 1, 30.0}, {12, 2, 4.0}, {13, 2, 8.0}};
        for (Object[] row : rows) {
            // Each row array holds id, user_id and total in that order.
            TupleVar filled = order.set("id", row[0]).set("user_id", row[1]).set("total", row[2]);
            run(statement, new Insert(orders).add(filled).visit(db.createVisitor()));
        }

        Query spent = new Query().from(users, orders)
                .join(users.attribute("id").eq(orders.attribute("user_id")))
                .restrict(orders.attribute("total").gt(Op.param("min")))
                .groupBy(users.attribute("name"))
                .project(users.attribute("name"), Op.sum(orders.attribute("total")).as("spent"))
                .sortAscendingBy(users.attribute("name"));
        // With min 5.0 order 12 (4.0) drops out, so Ann sums 12.5 + 30.0 = 42.5 and Bob 8.0.
        String sql = spent.visit(db.createVisitor().setParameter("min", 5.0));
        System.out.println(sql);
        ResultSet resultSet = statement.executeQuery(sql);
        while (resultSet.next())
            System.out.println(resultSet.getString("name") + " " + resultSet.getDouble("spent"));
        connection.close();
    }

    /**
     * Prints each statement, then runs it with executeUpdate, which suits the insert statements
     * passed here.
     */
    private static void run(Statement statement, String sql) throws SQLException {
        System.out.println(sql);
        statement.executeUpdate(sql);
    }
}
