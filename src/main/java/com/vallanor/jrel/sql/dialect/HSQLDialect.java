package com.vallanor.jrel.sql.dialect;

import com.google.common.collect.ImmutableList;
import com.vallanor.jrel.Insert;
import com.vallanor.jrel.exceptions.OperationNotSupportedException;
import com.vallanor.jrel.exceptions.UnsupportedTypeException;
import com.vallanor.jrel.expr.operators.BinaryOperator;
import com.vallanor.jrel.sql.AbstractANSISQLDialect;
import com.vallanor.jrel.sql.SQLVisitor;
import com.vallanor.jrel.util.Matcher;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * HSQLDB dialect: ANSI rendering with its own date format, JDBC type mapping and a single-row
 * INSERT limit.
 */
public class HSQLDialect extends AbstractANSISQLDialect {

  /**
   * Written to the millisecond, so 12:30:05.123 prints as 12:30:05.123.
   */
  public String dateLiteral(Date value) {
    return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(value) + "'";
  }   

  /**
   * HSQLDB has no % operator and writes the remainder as MOD(a, b); other operators render as in
   * ANSI SQL.
   */
  @Override
  public String binaryOperator(SQLVisitor sqlVisitor, BinaryOperator operator) {
    if (!operator.getPredicate().equals("%")) return super.binaryOperator(sqlVisitor, operator);
    return "MOD(" + operator.getSubject().visit(sqlVisitor) + ", " + operator.getObject().visit(sqlVisitor) + ")";
  }

  @Override
  public Class<?> mapSqlTypeToClass(int type, String typeName) {
      final Class<?> clazz;
      // Maps JDBC type codes read from schema metadata to Java value classes. Any other type,
      // including CHAR and CLOB, throws UnsupportedTypeException and names the type.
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
          // NUMERIC and DECIMAL may carry fractional digits, so both map to Double.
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

  @Override
  public String insertStatement(SQLVisitor visitor, Insert insertStatement) {
    // Only single-row inserts are accepted; an empty range passes this check and is left to the
    // base implementation.
    if (ImmutableList.copyOf(insertStatement.getValues().getRange()).size() > 1) throw new OperationNotSupportedException("HSQL dialect does not support INSERT with multiple rows");   
    
    return super.insertStatement(visitor, insertStatement);
  }

  @Override
  protected Matcher<Class<?>, Integer> classToSQLTypeMatcher(Class<?> type) {
      // Reverse mapping from Java classes to JDBC types. Integer is listed twice; the first entry
      // wins, so it maps to INTEGER. Date maps to DATE even though TIME and TIMESTAMP also read
      // back as Date.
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
