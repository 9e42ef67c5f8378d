/*
 * Turns the query model into ANSI SQL text, one fragment per method. An SQLVisitor calls back into
 * these methods as it walks expressions, and the methods recurse through visit to render children.
 * Clause methods return text with a leading space, or an empty string when there is nothing to
 * emit, so a caller can concatenate them directly after the SELECT list. Subclasses supply the
 * mapping between JDBC type codes and Java classes, which extractSchema uses when it reads
 * database metadata into Table objects.
 */
package com.vallanor.jrel.sql;

import com.google.common.base.Function;
import com.google.common.base.Nullable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.vallanor.jrel.Delete;
import com.vallanor.jrel.Insert;
import com.vallanor.jrel.JoinClause;
import com.vallanor.jrel.JoinType;
import com.vallanor.jrel.Update;
import com.vallanor.jrel.exceptions.CannotUseFunctionProjectionInReferenceException;
import com.vallanor.jrel.exceptions.ParameterNotSubstitutedException;
import com.vallanor.jrel.exceptions.UnsupportedTypeException;
import com.vallanor.jrel.expr.Assignment;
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
import com.vallanor.jrel.schema.TupleVar;
import com.vallanor.jrel.util.DirectedGraph;
import com.vallanor.jrel.util.Matcher;
import com.vallanor.jrel.util.Pair;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

import static com.google.common.base.Join.join;
import static com.google.common.collect.Iterables.reverse;
import static com.google.common.collect.Iterables.transform;
import static com.google.common.collect.Lists.newLinkedList;

public abstract class AbstractANSISQLDialect implements SQLDialect {

    /**
     * For example, distinct with two relation attributes a and b on alias u gives "SELECT DISTINCT
     * u.a, u.b".
     */
    public String selectStatement(final SQLVisitor visitor, boolean distinctProjection, Collection<Attribute> attributes) {
        return "SELECT " + (distinctProjection ? "DISTINCT " : "") + join(", ", attributes(visitor, attributes));
    }

    /**
     * Dispatches on runtime type. The first matching instanceof wins, and any other attribute type
     * throws. The transform is lazy, so the exception surfaces when the result is joined.
     */
    private Iterable<String> attributes(final SQLVisitor visitor, Collection<Attribute> attributes) {
        return transform(attributes, new Function<Attribute, String>() {

            public String apply(Attribute x) {
                if (x instanceof AliasedAttribute) return attributeProjection(visitor, (AliasedAttribute)x);
                else if (x instanceof RelationAttribute) return attributeProjection((RelationAttribute)x);
                else if (x instanceof WildcardAttribute) return attributeProjection((WildcardAttribute)x);
                else if (x instanceof ExpressionAttribute) return expressionProjection(visitor, (ExpressionAttribute)x);
                else throw new RuntimeException("illegal/unknown attribute type: " + x.getClass());
            }
        });
    }

    /**
     * Qualified by the relation's alias: alias "u" and name "id" give "u.id".
     */
    public String attributeProjection(TableAttribute x) {
        return x.getRelation().alias() + "." + x.getName();
    }

    public String attributeProjection(RelationAttribute x) {
        return x.getRelation().alias() + "." + x.getName();
    }

    /**
     * For alias "u" this gives "u.*".
     */
    public String attributeProjection(WildcardAttribute x) {
        return x.getRelation().alias() + ".*";
    }

    /**
     * The inner attribute is rendered through the visitor, then the alias name is appended. If it
     * renders as u.id and the name is uid, this gives "u.id AS uid".
     */
    public String attributeProjection(final SQLVisitor visitor, AliasedAttribute attribute) {
        return attribute.getAttribute().visit(visitor) + " AS " + attribute.getName();
    }

    /**
     * An expression projection gets no AS label.
     */
    public String expressionProjection(SQLVisitor visitor, ExpressionAttribute expressionAttribute) {
        return expressionAttribute.getExpression().visit(visitor);
    }

    /**
     * Conditions use the same infix layout as any binary operator.
     */
    public String condition(final SQLVisitor sqlVisitor, Condition condition) {
        return binaryOperator(sqlVisitor, condition);
    }

    /**
     * Predicate and subject are concatenated with no separator, so any space must be part of the
     * predicate text.
     */
    public String unaryOperator(SQLVisitor sqlVisitor, UnaryOperator unaryOperator) {
        return unaryOperator.getPredicate() + unaryOperator.getSubject().visit(sqlVisitor);
    }

    /**
     * No parentheses are added. Grouping comes only from compoundExpression wrapping.
     */
    public String binaryOperator(final SQLVisitor sqlVisitor, BinaryOperator operator) {
        return operator.getSubject().visit(sqlVisitor) + " " + operator.getPredicate() + " " + operator.getObject().visit(sqlVisitor);
    }

    /**
     * Function name "max" with one argument rendering as "u.age" gives "max(u.age)". An empty
     * argument list gives "max()".
     */
    public String functionApplication(final SQLVisitor visitor, FunctionApplication function) {
        return function.getFunctionName() + "("  + join(", ", transform(function.getArguments(), new Function<Expression, String>() {
            public String apply(@Nullable Expression expression) {
                return expression.visit(visitor);
            }
        })) + ")";
    }

    /**
     * Joined relations are written first, then the remaining relations after a comma. With no
     * joins the output is " FROM " followed by the comma-separated relations.
     */
    public String fromClause(final SQLVisitor visitor, Collection<JoinClause> joins, Collection<Relation> relations) {
        final StringBuilder buffer = new StringBuilder();

        buffer.append(" FROM ");

        // Graph edges run from each join's left relation to its right relation. Their sort order
        // decides the order in which relations are written.
        DirectedGraph<NamedRelation> joinGraph = new DirectedGraph();

        // With no joins, the graph, the head relation and the JOIN text are all skipped.
        if (joins.size() != 0) {
            Multimap<NamedRelation,JoinClause> joinEdges = new HashMultimap();
            HashSet<JoinClause> visited = new HashSet<JoinClause>();
            for(JoinClause join : joins) {
                joinGraph.add(join.leftRelation, join.rightRelation);
                // record each join clause only once, keyed by its left relation
                if (!visited.contains(join)) {
                    joinEdges.put(join.leftRelation, join);
                    visited.add(join);
                }
            }


            // build the list of nodes in dependency order and join them back-to-front
            Iterable<NamedRelation> vertices = reverse(joinGraph.topSort());

            LinkedList<NamedRelation> relationsList = newLinkedList(vertices);
            // The first relation in the reversed order is written bare. Every later relation is
            // written inside a JOIN.
            NamedRelation head = relationsList.getFirst();
            relationsList.remove(0);
            buffer.append(head.visit(visitor));

            for(final NamedRelation namedRelation : relationsList) {
                // sub divide by next table
                Collection<JoinClause> edges = joinEdges.get(namedRelation);
                // One JOIN is written per join type, so a relation that is the left side of joins
                // of two types is written twice.
                Multimap<JoinType, JoinClause> edgesByType = new HashMultimap();
                for(JoinClause edge : edges) {
                    edgesByType.put(edge.type, edge);
                }
                // and again by join type...
                for(JoinType joinType : edgesByType.keySet()) {
                    Collection<JoinClause> joinEdgesByType = edgesByType.get(joinType);

                    // write join type; the join's left relation is written after its right one, so
                    // the outer sides swap
                    switch(joinType) {
                        // Any type not listed here appends nothing, which leaves a plain JOIN.
                        case FullOuterJoin:
                            buffer.append(" FULL OUTER"); break;
                        case LeftOuterJoin:
                            // For example, a left outer join of orders onto users, where orders is
                            // the left side, is written after users as " RIGHT OUTER JOIN orders
                            // ON ...".
                            buffer.append(" RIGHT OUTER"); break;
                        case RightOuterJoin:
                            buffer.append(" LEFT OUTER"); break;
                    }

                    // All conditions of all joins of this type are ANDed into one ON clause. Two
                    // joins with conditions c1 and c2 give "ON c1 AND c2".
                    buffer.append(" JOIN ").append(namedRelation.visit(visitor) + " ON " + join(" AND ", transform(joinEdgesByType, new Function<JoinClause, String>() {
                        public String apply(@Nullable JoinClause joinEdge) {
                            return join(" AND ", transform(joinEdge.conditions, new Function<Condition, String>() {
                                public String apply(@Nullable Condition condition) {
                                    return condition.visit(visitor);
                                }
                            }));
                        }
                    })));
                }
            }
        }

        // The comma goes in only when both parts are present, as in " FROM a JOIN b ON ..., c".
        if (joins.size() != 0 && relations.size() != 0) buffer.append(", ");
        buffer.append(relationSpecs(visitor, relations));
        return buffer.toString();
    }

    /**
     * Returns "" for no restrictions. Otherwise it returns " WHERE x AND y", with the leading
     * space so it can be appended as is.
     */
    public String whereClause(final SQLVisitor visitor, Collection<Expression> restrictions) {
        if (restrictions.size() == 0) return "";
        return  " WHERE " + join(" AND ", transform(restrictions, new Function<Expression, String>() {
            public String apply(Expression x) {
                return x.visit(visitor);
            }
        }));
    }

    /**
     * Uses each attribute's visitor rendering rather than its projection form, so no AS labels
     * appear.
     */
    public String groupByClause(final SQLVisitor visitor, Collection<RelationAttribute> groupBy) {
        if (groupBy.size() == 0) return "";
        return " GROUP BY " + join(", ", transform(groupBy, new Function<Attribute, String>() {
            public String apply(Attribute x) {
                return x.visit(visitor);
            }
        }));
    }

    /**
     * Returns "" when empty. Each attribute is rendered through the visitor and separated by
     * commas.
     */
    public String orderByClause(final SQLVisitor visitor, Collection<Attribute> orderBy) {
        if (orderBy.size() == 0) return "";
        return " ORDER BY " + join(", ", transform(orderBy, new Function<Attribute, String>() {
            public String apply(Attribute x) {
                return x.visit(visitor);
            }
        }));
    }

    /**
     * An alias that equals the table name is omitted. Table users with alias u gives "users AS u".
     */
    public String table(SQLVisitor sqlVisitor, Table table) {
        // TODO: escaping!
        if (!table.alias().equals(table.getTableName()))
            return table.getTableName() + " AS " + table.alias();
        else
            return table.getTableName();
    }

    /**
     * The inner query gets a fresh visitor on this dialect that shares the outer visitor's
     * parameter substitutions, so parameters inside the subselect resolve against the same map.
     */
    public String subselect(final SQLVisitor visitor, Subselect subselect) {
        return "( " + subselect.getQuery().visit(new SQLVisitor(this, visitor.parameterSubstitutions)) + " ) AS " + subselect.alias();
    }

    /**
     * Same as subselect but without an alias, for use as a value inside expressions.
     */
    public String subQuery(final SQLVisitor visitor, SubQuery subQuery) {
        return "( " + subQuery.getQuery().visit(new SQLVisitor(this, visitor.parameterSubstitutions)) + " )";
    }

    private String relationSpecs(final SQLVisitor visitor, Collection<Relation> relations) {
        return join(", ", transform(relations, new Function<Relation, String>() {
            public String apply(Relation x) {
                return x.visit(visitor);
            }
        }));
    }

    /**
     * Single quotes are doubled, so O'Brien becomes 'O''Brien'.
     */
    public String literal(String literal) {
        return "'" + literal.replace("'", "''") + "'";
    }

    public String literal(Integer value) {
        return value.toString();
    }

    public String literal(Long value) {
        return value.toString();
    }

    /**
     * Uses Java's toString, so large values appear in exponent form, such as 1.0E10.
     */
    public String literal(Double value) {
        return value.toString();
    }

    public String literal(Float value) {
        return value.toString();
    }

    /**
     * Renders as true or false.
     */
    public String literal(Boolean value) {
        return value.toString();
    }

    /**
     * The substituted expression is rendered with the same visitor, so it can be any expression,
     * not only a literal. A parameter with no entry in the map throws at render time.
     */
    public <T> String literal(SQLVisitor visitor, ParameterLiteral<T> value, Map<String,Expression> substitutions) {
        if (substitutions.containsKey(value.getName())) {
            return substitutions.get(value.getName()).visit(visitor);
        } else {
            throw new ParameterNotSubstitutedException("declared parameter ('" + value.getName() +"') not substituted before query execution");
        }
    }

    @SuppressWarnings("unchecked")
    public <T> String literal(final SQLVisitor visitor, TupleLiteral<T> tupleLiteral) {
        return "("+join(", ", transform(tupleLiteral.getValue(), new Function<T, String>() {
            public String apply(@Nullable T value) {
                if (value instanceof String) return literal((String)value);
                else if (value instanceof Double) return literal((Double)value);
                else if (value instanceof Integer) return literal((Integer)value);
                else if (value instanceof Float) return literal((Float)value);
                else if (value instanceof TupleLiteral) return literal(visitor, (TupleLiteral) value);
                else if (value instanceof Boolean) return literal((Boolean)value);
                else if (value instanceof Long) return literal((Long)value);
                else if (value instanceof Expression) return ((Expression) value).visit(visitor);
                else throw new UnsupportedTypeException("cannot handle literals of tuples composed of type '"+value.getClass()+"'");
            }
        }))+")";
    }

    /**
     * Goes through namedRelationReference, so a subclass that overrides it changes every attribute
     * reference.
     */
    public String attributeReference(RelationAttribute attribute) {
        return namedRelationReference(attribute.getRelation()) + "." + attribute.getName();
    }

    public String attributeReference(TableAttribute attribute) {
        return namedRelationReference(attribute.getRelation()) + "." + attribute.getName();
    }

    /**
     * Function projections can never be referenced, so this always throws.
     */
    public String functionAttributeReference(FunctionApplication function) {
        throw new CannotUseFunctionProjectionInReferenceException("cannot reference function attribute in expressions");
    }

    public String namedRelationReference(NamedRelation relation) {
        return relation.alias();
    }

    public String nullLiteral() {
        // ANSI SQL dialect
        return "NULL";
    }

    /**
     * Extract schemas from database
     */
    public ArrayList<Table> extractSchema(Connection connection, String catalog, String schema, String... tables) throws SQLException {
        // Builds one Table per matched table, with one attribute per column in metadata order.
        DatabaseMetaData metadata = connection.getMetaData();
        final ArrayList<Table> schemaResults = new ArrayList<Table>();
        for(String table : tables) {
            // JDBC treats the table argument as a name pattern, so one entry may yield several
            // tables and an empty vararg yields an empty list.
            // Both result sets are closed on every path, an unsupported column type included.
            final ResultSet tablesResultSet = metadata.getTables(catalog, schema, table, null);
            try {
                while(tablesResultSet.next()) {
                    final String tableName = tablesResultSet.getString("TABLE_NAME");
                    // Table and column names are lowercased, so later name lookups see only
                    // lowercase spellings.
                    Table schemaTable = new Table(tableName.toLowerCase());
                    // Only the columns of the table found, in its own catalog and schema.
                    ResultSet columns = metadata.getColumns(tablesResultSet.getString("TABLE_CAT"), tablesResultSet.getString("TABLE_SCHEM"), tableName, null);
                    try {
                        while(columns.next()) {
                            final String columnName = columns.getString("COLUMN_NAME");
                            final int type = columns.getInt("DATA_TYPE");
                            final String typeName = columns.getString("TYPE_NAME");
                            // The subclass maps the JDBC type code, plus the vendor type name, to
                            // a Java class. A failure here propagates after both result sets are
                            // closed.
                            final Class clazz = mapSqlTypeToClass(type, typeName);
                            schemaTable.addAttribute(clazz, columnName.toLowerCase());
                        }
                    } finally {
                        columns.close();
                    }
                    // The table is added only after all its columns are read. A table matched by
                    // two patterns is added twice.
                    schemaResults.add(schemaTable);
                }
            } finally {
                tablesResultSet.close();
            }
        }
        return schemaResults;
    }

    /**
     * Subclasses map a java.sql.Types code and the vendor type name to the Java class used for the
     * attribute.
     */
    public abstract Class<?> mapSqlTypeToClass(int sqlType, String typeName);

    public String updateStatement(final SQLVisitor sqlVisitor, Update update) {
        // Gives, for example, "UPDATE users SET name = 'x' WHERE users.id = 1". The assigned
        // column is the bare attribute name, not qualified by alias.
        StringBuilder updateStatement = new StringBuilder("UPDATE " + update.getRelation().visit(sqlVisitor) + " SET ");

        updateStatement.append(join(", ", transform(update.getAssignments(), new Function<Assignment, String>() {
            public String apply(@Nullable Assignment assignment) {
                return assignment.getAttribute().getName() + " = " + assignment.getValue().visit(sqlVisitor);
            }
        })));

        Iterable<String> restrictions = transform(update.getRestrictions(), new Function<Condition, String>() {
            public String apply(@Nullable Condition condition) {
                return condition.visit(sqlVisitor);
            }
        });

        // Copying the lazy iterable is only an emptiness check. The WHERE clause is left out when
        // there are no restrictions.
        if (!(ImmutableList.copyOf(restrictions).isEmpty())) {
            updateStatement.append(" WHERE ").append(join(" AND ", restrictions));
        }
        return updateStatement.toString();
    }

    public String insertStatement(final SQLVisitor sqlVisitor, final Insert insert) {
        // Uses the raw table name, not the visitor, so no alias is written.
        StringBuilder insertStatement = new StringBuilder("INSERT INTO " + insert.getRelation().getTableName());

        // The column list and every row walk the same domain attribute order, which keeps values
        // aligned with their columns. Domain (id, name) with two rows gives "(id, name) VALUES (
        // 1, 'a' ), ( 2, 'b' )".
        insertStatement.append(" (").append(join(", ", transform(insert.getValues().getDomain().getAttributes(), new Function<RelationAttribute, String>() {
            public String apply(@Nullable RelationAttribute relationAttribute) {
                return relationAttribute.getName();
            }
        }))).append(") VALUES ");

        insertStatement.append(join(", ", transform(insert.getValues().getRange(), new Function<TupleVar, String>() {
            public String apply(@Nullable final TupleVar tupleVar) {
                return "( " + join(", ", transform(insert.getValues().getDomain().getAttributes(), new Function<RelationAttribute, String>() {
                    public String apply(@Nullable RelationAttribute relationAttribute) {
                        // Exact-name lookup in the tuple's map. Keys are the domain's stored
                        // names, so they match here.
                        return tupleVar.get(relationAttribute.getName()).visit(sqlVisitor);
                    }
                })) + " )";
            }
        })));

        return insertStatement.toString();
    }

    public String deleteStatement(final SQLVisitor sqlVisitor, Delete delete) {
        // The relation is rendered through the visitor, which can include an AS alias. Conditions
        // are ANDed as in updateStatement.
        StringBuilder deleteStatement = new StringBuilder("DELETE FROM " + delete.getRelation().visit(sqlVisitor));

        Iterable<String> restrictions = transform(delete.getRestrictions(), new Function<Condition, String>() {
            public String apply(@Nullable Condition condition) {
                return condition.visit(sqlVisitor);
            }
        });

        if (!(ImmutableList.copyOf(restrictions).isEmpty())) {
            deleteStatement.append(" WHERE ").append(join(" AND ", restrictions));
        }
        return deleteStatement.toString();
    }

    /**
     * Wraps the inner expression in parentheses. This is the only place grouping parentheses are
     * added around operators.
     */
    public String compoundExpression(SQLVisitor sqlVisitor, CompoundExpression compoundExpression) {
        return "(" + compoundExpression.getExpression().visit(sqlVisitor) + ")";
    }

    /**
     * Pairs are written in order, followed by an ELSE that is always present: "CASE WHEN c1 THEN
     * e1 WHEN c2 THEN e2 ELSE e3 END".
     */
    public String caseStatement(final SQLVisitor visitor, ConditionalExpression conditionalExpression) {
        // ANSI SQL CASE statement
        return "CASE WHEN " + join(" WHEN ", transform(conditionalExpression.getConditions(), new Function<Pair<Condition,Expression>, String>() {

            public String apply(@Nullable Pair<Condition, Expression> conditionExpressionEntry) {
                return conditionExpressionEntry.left.visit(visitor) + " THEN " + conditionExpressionEntry.right.visit(visitor);
            }
        })) + " ELSE " + conditionalExpression.getElseExpr().visit(visitor) + " END";

    }

    /**
     * The type label is inserted verbatim, as in "CAST(u.age AS VARCHAR)".
     */
    public String castOperator(SQLVisitor sqlVisitor, CastOperator castOperator) {
        // ANSI SQL cast statement
        return "CAST(" + castOperator.getSubject().visit(sqlVisitor)  + " AS "   + castOperator.getTypeLabel() + ")";
    }

    /**
     * The result comes from done() on the matcher that the subclass builds for this class.
     */
    public Integer classToSqlType(Class type) {
        return classToSQLTypeMatcher(type).done();
    }

    @SuppressWarnings("unchecked")
    protected abstract Matcher<Class<?>,Integer> classToSQLTypeMatcher(Class<?> type);


    /**
     * Builds a callback that ignores the matched class and always returns the given code, for use
     * when subclasses assemble their matchers.
     */
    protected <T> Matcher.Callback<Class<T>, Integer> type(final int typeCode) {
        return new Matcher.Callback<Class<T>, Integer> () {
            public Integer invoke(Class<T> type) { return typeCode; }
        };
    }

    protected static <T> Class<Class<T>> cc(Class<T> clazz) {
        // The class itself, matched by equality; the unchecked cast only retypes it to fit the
        // matcher's generic signatures.
        return (Class<Class<T>>) (Class) clazz;
    }
}
