/*
 * Turns query, update, insert and delete trees into SQL text by handing each node to an SQLDialect
 * along with this visitor, so the dialect can render child nodes by visiting them with the same
 * visitor, as HSQLDialect does for operator operands. Every accept method delegates to the dialect
 * except two: relation variables are rejected with an exception, and join clauses render as empty
 * text. The visitor also carries a map of parameter substitutions that setParameter fills and that
 * parameter literals read during rendering, so parameters need to be set before the tree is
 * rendered.
 */
package com.vallanor.jrel.sql;

import com.vallanor.jrel.Delete;
import com.vallanor.jrel.DeleteVisitor;
import com.vallanor.jrel.Insert;
import com.vallanor.jrel.InsertVisitor;
import com.vallanor.jrel.JoinClause;
import com.vallanor.jrel.Query;
import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.Update;
import com.vallanor.jrel.UpdateVisitor;
import com.vallanor.jrel.exceptions.OperationNotSupportedException;
import com.vallanor.jrel.expr.CompoundExpression;
import com.vallanor.jrel.expr.ConditionalExpression;
import com.vallanor.jrel.expr.Expression;
import com.vallanor.jrel.expr.FunctionApplication;
import com.vallanor.jrel.expr.SubQuery;
import com.vallanor.jrel.expr.attributes.AliasedAttribute;
import com.vallanor.jrel.expr.attributes.ExpressionAttribute;
import com.vallanor.jrel.expr.attributes.RelationAttribute;
import com.vallanor.jrel.expr.attributes.TableAttribute;
import com.vallanor.jrel.expr.attributes.WildcardAttribute;
import com.vallanor.jrel.expr.literals.BooleanLiteral;
import com.vallanor.jrel.expr.literals.DateLiteral;
import com.vallanor.jrel.expr.literals.DoubleLiteral;
import com.vallanor.jrel.expr.literals.FloatLiteral;
import com.vallanor.jrel.expr.literals.IntegerLiteral;
import com.vallanor.jrel.expr.literals.LongLiteral;
import com.vallanor.jrel.expr.literals.NullLiteral;
import com.vallanor.jrel.expr.literals.ParameterLiteral;
import com.vallanor.jrel.expr.literals.StringLiteral;
import com.vallanor.jrel.expr.literals.TupleLiteral;
import com.vallanor.jrel.expr.operators.BinaryOperator;
import com.vallanor.jrel.expr.operators.CastOperator;
import com.vallanor.jrel.expr.operators.Condition;
import com.vallanor.jrel.expr.operators.Op;
import com.vallanor.jrel.expr.operators.UnaryOperator;
import com.vallanor.jrel.schema.RelVar;
import com.vallanor.jrel.schema.Subselect;
import com.vallanor.jrel.schema.Table;

import java.util.HashMap;
import java.util.Map;

public class SQLVisitor implements QueryVisitor<String>, UpdateVisitor<String>, InsertVisitor<String>, DeleteVisitor<String> {

  /**
   * The dialect that produces all SQL text; it is fixed at construction, and every rendering call
   * goes through it.
   */
  private SQLDialect dialect;
  /**
   * Parameter name to the expression that replaces it when a ParameterLiteral is rendered; it is
   * package-private, so other classes in this package can reach it directly.
   */
  Map<String, Expression> parameterSubstitutions;

  /**
   * Starts with its own empty HashMap, so no parameters are bound until setParameter is called.
   */
  public SQLVisitor(SQLDialect dialect) {
    this.dialect = dialect;
    parameterSubstitutions = new HashMap<String, Expression>();
  }

  /**
   * Keeps the given map itself rather than a copy, so later setParameter calls write into the
   * caller's map and the caller's changes are seen here; a null map makes setParameter throw
   * NullPointerException.
   */
  public SQLVisitor(SQLDialect dialect, Map<String, Expression>  parameterSubstitutions) {
    this.dialect = dialect;
    this.parameterSubstitutions = parameterSubstitutions;
  }

  /**
   * Wraps the value with Op.expr and stores it under the name, replacing any earlier value bound
   * to the same name; it returns this so calls chain, e.g. setParameter("a", 1).setParameter("b",
   * 2).
   */
  public <T> SQLVisitor setParameter(String param, T value) {
    parameterSubstitutions.put(param, Op.expr(value));
    return this;
  }

  public String accept (Update update) {
    return dialect.updateStatement(this, update);
  }

  public String accept (Insert insert) {
    return dialect.insertStatement(this, insert);
  }

  /**
   * Joins the SELECT, FROM, WHERE, GROUP BY and ORDER BY parts in that order with no separators
   * added, so each dialect clause method must supply its own keyword and spacing and decide what
   * an empty clause prints.
   */
  public String accept (Query query) {
    StringBuilder buffer = new StringBuilder();
    buffer.append(dialect.selectStatement(this, query.isDistinctProjection(), query.getProjectedDomain()));
    buffer.append(dialect.fromClause(this, query.getJoins(), query.getRelations()));
    buffer.append(dialect.whereClause(this, query.getRestrictions()));
    buffer.append(dialect.groupByClause(this, query.getGroupBy()));
    buffer.append(dialect.orderByClause(this, query.getOrderBy()));

    return buffer.toString();
  }

  public String accept (Condition condition) {
    return dialect.condition(this, condition);
  }

  public String accept (BinaryOperator binaryOperator) {
    return dialect.binaryOperator(this, binaryOperator);
  }

  public String accept (UnaryOperator unaryOperator) {
    return dialect.unaryOperator(this, unaryOperator);
  }

  public String accept (CastOperator castOperator) {
    return dialect.castOperator(this, castOperator);
  }

  /**
   * Each simple literal unwraps its value and calls the dialect literal overload matching that
   * value's type.
   */
  public String accept (StringLiteral literal) {
    return dialect.literal(literal.getValue());
  }

  public String accept (IntegerLiteral literal) {
    return dialect.literal(literal.getValue());
  }

  public String accept (LongLiteral literal) {
    return dialect.literal(literal.getValue());
  }


  public String accept (DoubleLiteral literal) {
    return dialect.literal(literal.getValue());
  }


  public String accept (FloatLiteral literal) {
    return dialect.literal(literal.getValue());
  }



  public String accept (DateLiteral literal) {
    return dialect.dateLiteral(literal.getValue());
  }


  /**
   * Tuples receive the visitor because each element is itself rendered by visiting.
   */
  public <T> String accept(TupleLiteral<T> tupleLiteral) {
    return dialect.literal(this, tupleLiteral);
  }

  public String accept (BooleanLiteral booleanLiteral) {
    return dialect.literal(booleanLiteral.getValue());
  }

  /**
   * Passes the substitution map so the dialect can replace the parameter with the expression bound
   * to its name.
   */
  public <T> String accept (ParameterLiteral<T> parameterLiteral) {
    return dialect.literal(this, parameterLiteral, parameterSubstitutions);
  }

  public String accept (RelationAttribute relationAttribute) {
    return dialect.attributeReference(relationAttribute);
  }

  public String accept (TableAttribute qualifiedAttribute) {
    return dialect.attributeReference(qualifiedAttribute);
  }

  public String accept (WildcardAttribute wildcardAttribute) {
    return dialect.attributeProjection(wildcardAttribute);
  }

  public String accept (FunctionApplication functionApplication) {
    return dialect.functionApplication(this, functionApplication);
  }

  public String accept (SubQuery subQuery) {
    return dialect.subQuery(this, subQuery);
  }

  public <T> String accept (NullLiteral<T> nullLiteral) {
    return dialect.nullLiteral();
  }

  /**
   * Every relation variable is rejected, so a tree holding one cannot be rendered as SQL.
   */
  public String accept (RelVar relVar) {
    throw new OperationNotSupportedException("SQL does not support relational variables in queries");
  }

  public String accept (ExpressionAttribute expressionAttribute) {
    return dialect.expressionProjection(this, expressionAttribute);
  }

  public String accept (CompoundExpression compoundExpression) {
    return dialect.compoundExpression(this, compoundExpression);
  }

  public String accept (ConditionalExpression conditionalExpression) {
    return dialect.caseStatement(this, conditionalExpression);
  }

  public String accept (Table table) {
    return dialect.table(this, table);
  }

  public String accept (Subselect subselect) {
    return dialect.subselect(this, subselect);
  }

  /**
   * Visiting a join clause on its own yields nothing; join text comes from the dialect's
   * fromClause, which receives the query's join list.
   */
  public String accept (JoinClause joinClause) {
    return "";
  }

  public String accept (AliasedAttribute attribute) {
    return dialect.attributeProjection(this, attribute);
  }

  public String accept (Delete delete) {
    return dialect.deleteStatement(this, delete);
  }
}
