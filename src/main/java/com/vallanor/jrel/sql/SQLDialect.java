package com.vallanor.jrel.sql;

import com.vallanor.jrel.Delete;
import com.vallanor.jrel.Insert;
import com.vallanor.jrel.JoinClause;
import com.vallanor.jrel.Update;
import com.vallanor.jrel.expr.CompoundExpression;
import com.vallanor.jrel.expr.ConditionalExpression;
import com.vallanor.jrel.expr.Expression;
import com.vallanor.jrel.expr.FunctionApplication;
import com.vallanor.jrel.expr.SubQuery;
import com.vallanor.jrel.expr.attributes.AliasedAttribute;
import com.vallanor.jrel.expr.attributes.Attribute;
import com.vallanor.jrel.expr.attributes.ExpressionAttribute;
import com.vallanor.jrel.expr.attributes.RelationAttribute;
import com.vallanor.jrel.expr.attributes.TableAttribute;
import com.vallanor.jrel.expr.attributes.WildcardAttribute;
import com.vallanor.jrel.expr.literals.ParameterLiteral;
import com.vallanor.jrel.expr.literals.TupleLiteral;
import com.vallanor.jrel.expr.operators.BinaryOperator;
import com.vallanor.jrel.expr.operators.CastOperator;
import com.vallanor.jrel.expr.operators.Condition;
import com.vallanor.jrel.expr.operators.UnaryOperator;
import com.vallanor.jrel.schema.NamedRelation;
import com.vallanor.jrel.schema.Relation;
import com.vallanor.jrel.schema.Subselect;
import com.vallanor.jrel.schema.Table;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * An interface which describes the visitor methods required to write SQL expressions in a given SQL dialect.
 */
public interface SQLDialect {

  /**
   * Render the part of a SQL query relating to the SELECT statement and its projected domain of attributes.
   * @param queryVisitor the query visitor to use for recursive projection requests.
   * @param distinctProjection whether or not the projection should be distinct
   * @param select the projected domain
   * @return a string containing the textual representation of the SELECT statement
   */
  String selectStatement(SQLVisitor queryVisitor, boolean distinctProjection, Collection<Attribute> select);

  /**
   * Render the part of a SQL query describing the FROM clause
   * @param queryVisitor the query visitor to use for recursive projection requests.
   * @param joins the set of joins to render
   * @param relations the set of relations to render
   * @return a string containing the textual representation of the FROM statement
   */
  String fromClause(SQLVisitor queryVisitor, Collection<JoinClause> joins, Collection<Relation> relations);

  /**
   * Render the part of a SQL query describing the WHERE clause
   * @param queryVisitor the query visitor to use for recursive projection requests.
   * @param where the set of restrictions to render
   * @return a string containing the textual representation of the WHERE statement
   */
  String whereClause(SQLVisitor queryVisitor, Collection<Expression> where);

  /**
   * Render the part of a SQL query describing the GROUP BY clause
   * @param queryVisitor the query visitor to use for recursive projection requests.
   * @param groupBy the attributes to group by
   * @return a string containing the textual representation of the GROUP BY statement
   */
  String groupByClause(SQLVisitor queryVisitor, Collection<RelationAttribute> groupBy);

  /**
   * Render the part of a SQL query describing the ORDER BY clause
   * @param queryVisitor the query visitor to use for recursive projection requests.
   * @param orderBy the attributes to order by
   * @return a string containing the textual representation of the ORDER BY statement
   */
  String orderByClause(SQLVisitor queryVisitor, Collection<Attribute> orderBy);


  /**
   * Render a Relation Attribute projection
   * @param relationAttribute a Relation Attribute projection
   * @return a string containing a SQL representation of a relation attribute
   */
  String attributeProjection(RelationAttribute relationAttribute);

  /**
   * Render a Table Attribute projection
   * @param tableAttribute a Table Attribute projection
   * @return a string containing a SQL representation of a table attribute
   */
  String attributeProjection(TableAttribute tableAttribute);


  /**
   * Render a function application
   * @return a string containing a SQL representation of a function application
   */
  String functionApplication(SQLVisitor visitor, FunctionApplication functionApplication);

  /**
   * Render an expression projection
   * @return a string containing the expression projection
   */
  String expressionProjection(SQLVisitor visitor, ExpressionAttribute expressionAttribute);

  /**
   * Render a unary operator
   * @param unaryOperator the unary operator
   * @return a string containing the unary expression
   */
  String unaryOperator(SQLVisitor visitor, UnaryOperator unaryOperator);

  /**
   * Render a table rel var reference (e.g. in a from clause)
   * @param qualifiedTable the table qualifier
   * @return a string containing the table reference
   */
  String table(SQLVisitor visitor, Table qualifiedTable);

  /**
   * Render a subselect rel var reference (e.g. in a from clause)
   * @param subselect the subselect query
   * @return a string containing the subselect
   */
  String subselect(SQLVisitor visitor, Subselect subselect);

  /**
   * Render a condition node, recursing through the given visitor for its operands so that nested
   * expressions use the same dialect and parameter substitutions.
   */
  String condition(SQLVisitor visitor, Condition condition);

  /**
   * Render a binary operator; operands are rendered by calling back into the visitor, so the
   * dialect only decides the operator text and layout.
   */
  String binaryOperator(SQLVisitor visitor, BinaryOperator binaryOperator);

  /**
   * A syntactical quoted value
   * @param value the value to quote
   */
  String literal(String value);

  /**
   * A string representation of the given integer
   * @param value the value to represent as a string
   */
  String literal(Integer value);

  /**
   * A string representation of the given long
   * @param value the value to represent as a string
   */
  String literal(Long value);

  /**
   * A string representation of the given double
   * @param value the value to represent as a string
   */
  String literal(Double value);

  /**
   * A string representation of the given float
   * @param value the value to represent as a string
   */
  String literal(Float value);

  /**
   * A string containing the results of evaluating a tuple literal into a parenthesized sequence representing the tuple.
   * @param tupleLiteral the tuple literal to evaluate
   */
  <T> String literal(SQLVisitor visitor, TupleLiteral<T> tupleLiteral);

  <T> String literal(SQLVisitor visitor, ParameterLiteral<T> parameterLiteral, Map<String, Expression> parameter);

  /**
   * A string representation of the given boolean
   * @param value the value to represent as a string
   */
  String literal(Boolean value);

  /**
   * A DATE format string representation of the given date
   * @param value the date value to represent as a string
   */
  String dateLiteral(Date value);

  /**
   * A null value literal
   * @return a string containing the literal representation of a null value
   */
  String nullLiteral();

  /**
   * Convert an SQL type to a Java class type
   * @param sqlType the SQL type to convert from
   * @param typeName the textual SQL type name
   * @return the Java class type to use that most accurately matches the SQL type
   */
  Class<?> mapSqlTypeToClass(int sqlType, String typeName);

  /**
   * A string representation of a reference to a relation attributes
   * @param attribute the relation attributes to generate a reference for
   */
  String attributeReference(RelationAttribute attribute);

  /**
   * A string representation of a reference to a qualified table and attribute
   * @param attribute the qualified table and attributes to generate a reference for
   */
  String attributeReference(TableAttribute attribute);

  /**
   * A string representation of a reference to a function attribute
   * @param functionApplication the function attribute to generate a reference for
   */
  String functionAttributeReference(FunctionApplication functionApplication);

  /**
   * A reference to a named relation
   * @param namedRelation the named relation to generate a reference for
   */
  String namedRelationReference(NamedRelation namedRelation);

  /**
   * Read table metadata from a live JDBC connection and build Table objects for it; catalog,
   * schema pattern and table types are passed through as JDBC metadata filters, and any
   * SQLException from the driver propagates to the caller.
   */
  ArrayList<Table> extractSchema(Connection connection, String catalog, String schemaPattern, final String... tableTypes) throws SQLException;

  /**
   * Render a complete UPDATE statement; the visitor is passed so that assigned values and
   * restrictions are rendered with the same dialect and parameters.
   */
  String updateStatement(SQLVisitor visitor, Update updateStatement);

  /**
   * Render a complete INSERT statement. Dialects may refuse shapes they cannot express, as
   * HSQLDialect does for more than one row.
   */
  String insertStatement(SQLVisitor visitor, Insert insertStatement);

  /**
   * Render a nested query with the parameter substitutions held by the calling visitor.
   */
  String subQuery(SQLVisitor visitor, SubQuery subQuery);

  /**
   * Render a complete DELETE statement.
   */
  String deleteStatement(SQLVisitor visitor, Delete deleteStatement);

    /**
     * Render a compound expression, using the visitor for each part.
     */
    String compoundExpression(SQLVisitor visitor, CompoundExpression compoundExpression);

    /**
     * Render a ConditionalExpression, which SQLVisitor routes here as a CASE form.
     */
    String caseStatement(SQLVisitor visitor, ConditionalExpression conditionalExpression);

    /**
     * Render a cast, using the visitor for the operand being cast.
     */
    String castOperator(SQLVisitor visitor, CastOperator castOperator);

    /**
     * Render a wildcard projection; no visitor is needed because it has no nested expressions.
     */
    String attributeProjection(WildcardAttribute wildcardAttribute);

    /**
     * Render an aliased projection; the visitor renders the underlying expression before the alias
     * is applied.
     */
    String attributeProjection(SQLVisitor visitor, AliasedAttribute attribute);
}
