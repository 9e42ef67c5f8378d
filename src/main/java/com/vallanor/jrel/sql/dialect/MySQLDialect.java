/*
 * Renders SQL for MySQL on top of the ANSI base dialect, changing only how dates are written and
 * how JDBC type codes and Java classes map to each other. All other rendering is inherited from
 * AbstractANSISQLDialect.
 */
package com.vallanor.jrel.sql.dialect;

import com.vallanor.jrel.exceptions.UnsupportedTypeException;
import com.vallanor.jrel.sql.AbstractANSISQLDialect;
import com.vallanor.jrel.util.Matcher;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MySQLDialect extends AbstractANSISQLDialect {

  /**
   * Writes the date to the second in the JVM's default time zone, with a leading space before
   * TIMESTAMP, so a time of 12:30:05.123 prints as 12:30:05 and its milliseconds are dropped; a
   * fresh SimpleDateFormat per call means concurrent calls share no formatter state.
   */
  public String dateLiteral(Date value) {
    return " TIMESTAMP '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value) + "'";
  }

  /**
   * SMALLINT widens to Integer and BIT reads as Boolean; typeName is used only in the error
   * message, so a code missing from the switch, such as Types.CHAR, throws with that name.
   */
  @Override
  public Class<?> mapSqlTypeToClass(int type, String typeName) {
      final Class<?> clazz;
      // Same JDBC-to-Java mapping as HSQLDialect: unknown types throw, NUMERIC becomes Double,
      // and TIME, DATE and TIMESTAMP all become Date.
      switch(type) {
          case Types.INTEGER:
              clazz = Integer.class;
              break;
          case Types.SMALLINT:
              clazz = Integer.class;
              break;
          case Types.BIGINT:
              clazz = Long.class;
              break;
          case Types.VARCHAR:
              clazz = String.class;
              break;
          case Types.BOOLEAN:
              clazz = Boolean.class;
              break;
          case Types.BIT:
              clazz = Boolean.class;
              break;
          case Types.NUMERIC:
              clazz = Double.class;
              break;
          case Types.DECIMAL:
              clazz = Double.class;
              break;
          case Types.FLOAT:
              clazz = Float.class;
              break;
          case Types.DOUBLE:
              clazz = Double.class;
              break;
          case Types.TIME:
              clazz = Date.class;
              break;
          case Types.DATE:
              clazz = Date.class;
              break;
          case Types.TIMESTAMP:
              clazz = Date.class;
              break;
          default:
              throw new UnsupportedTypeException("type '" + typeName + "' unavailable for conversion");
      }

      return clazz;
  }

  /**
   * Builds a new matcher from the given class on each call, using the inherited cc and type
   * helpers; for example, Long.class yields Types.BIGINT and Date.class yields Types.DATE.
   */
  @Override
  protected Matcher<Class<?>, Integer> classToSQLTypeMatcher(Class<?> type) {
      // Reverse mapping to JDBC types; Integer appears twice as in HSQLDialect, and the first
      // entry, INTEGER, wins.
      return Matcher.<Class<?>, Integer>match(type)
              .add(cc(Integer.class), type(Types.INTEGER))
              .add(cc(Long.class), type(Types.BIGINT))
              .add(cc(String.class), type(Types.VARCHAR))
              .add(cc(Float.class), type(Types.FLOAT))
              .add(cc(Double.class), type(Types.DOUBLE))
              .add(cc(Date.class), type(Types.DATE))
              .add(cc(Boolean.class), type(Types.BOOLEAN))
              .add(cc(Integer.class), type(Types.NUMERIC));
  }

}
