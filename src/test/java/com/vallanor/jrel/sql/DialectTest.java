/*
 * Checks dialect behaviour: that an HSQLDB query compares a java.util.Date literal down to the
 * millisecond, and that HSQLDialect and MySQLDialect map the same seven Java classes to and from
 * java.sql.Types codes in both directions.
 */
package com.vallanor.jrel.sql;

import com.vallanor.jrel.HsqlTestCase;
import com.vallanor.jrel.Query;
import com.vallanor.jrel.exceptions.UnsupportedTypeException;
import com.vallanor.jrel.sql.dialect.HSQLDialect;
import com.vallanor.jrel.sql.dialect.MySQLDialect;
import org.junit.Test;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class DialectTest extends HsqlTestCase {
    @Test
    public void hsqlDateLiteralsKeepTheirMilliseconds() throws Exception {
        Date instant = Timestamp.valueOf("2020-05-06 12:30:05.123");
        // Orders 20 and 21 differ only by 123 milliseconds, so matching only 20 shows the fraction
        // reaches the SQL.
        execute("INSERT INTO orders VALUES (?, ?, ?, ?), (?, ?, ?, ?)", 20, 1, 1.0, instant, 21, 1, 1.0, Timestamp.valueOf("2020-05-06 12:30:05.0"));
        // The restriction gets a plain Date built from the instant's time, not the Timestamp
        // itself.
        Query at = new Query().from(orders).project(orders.attribute("id")).restrict(orders.attribute("placed").eq(new Date(instant.getTime())));
        assertEquals(asList("20"), rows(at));
    }

    @Test
    public void typeMappingsOfBothDialects() {
        Class<?>[] listed = {Integer.class, Long.class, String.class, Float.class, Double.class, Date.class, Boolean.class};
        // codes[i] pairs with listed[i]; the loop checks each mapping both ways.
        int[] codes = {Types.INTEGER, Types.BIGINT, Types.VARCHAR, Types.FLOAT, Types.DOUBLE, Types.DATE, Types.BOOLEAN};
        for (AbstractANSISQLDialect dialect : new AbstractANSISQLDialect[]{new HSQLDialect(), new MySQLDialect()}) {
            for (int i = 0; i < listed.length; i++) {
                assertEquals((Integer) codes[i], dialect.classToSqlType(listed[i]));
                assertEquals(listed[i], dialect.mapSqlTypeToClass(codes[i], "T"));
            }
            // An unmapped class yields null, while an unmapped SQL type throws
            // UnsupportedTypeException.
            assertNull(dialect.classToSqlType(Short.class));
            try {
                dialect.mapSqlTypeToClass(Types.CLOB, "CLOB");
                fail();
            } catch (UnsupportedTypeException expected) {}
        }
    }
}
