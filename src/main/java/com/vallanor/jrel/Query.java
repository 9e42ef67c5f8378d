/*
 * Builds relational-algebra queries as values: each fluent method returns a new Query made through
 * one of the private constructors, and the receiver is left unchanged. A query holds six
 * collections (FROM relations, join clauses, projected attributes, restrictions, group-by and
 * order-by attributes) and a distinct flag. Joining moves the two partner relations out of the
 * FROM list into a JoinClause, so alias and attribute lookups walk relations() or allRelations()
 * to see them. Attribute resolution goes through QueryDomain, which searches projections before
 * relations, while relation(alias) resolves aliases and raises when an alias is ambiguous or
 * absent.
 */
package com.vallanor.jrel;

import com.google.common.base.Function;
import com.google.common.base.Nullable;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.vallanor.jrel.exceptions.AmbiguousNamedRelationException;
import com.vallanor.jrel.exceptions.MissingTargetForJoinException;
import com.vallanor.jrel.exceptions.MultipleTargetsForJoinException;
import com.vallanor.jrel.exceptions.NoSuchAttributeException;
import com.vallanor.jrel.exceptions.UnavailableRelationException;
import com.vallanor.jrel.expr.CompoundExpression;
import com.vallanor.jrel.expr.Expression;
import com.vallanor.jrel.expr.attributes.AliasedAttribute;
import com.vallanor.jrel.expr.attributes.Attribute;
import com.vallanor.jrel.expr.attributes.ExpressionAttribute;
import com.vallanor.jrel.expr.attributes.NamedAttribute;
import com.vallanor.jrel.expr.attributes.RelationAttribute;
import com.vallanor.jrel.expr.attributes.WildcardAttribute;
import com.vallanor.jrel.expr.operators.Condition;
import com.vallanor.jrel.schema.Domain;
import com.vallanor.jrel.schema.NamedRelation;
import com.vallanor.jrel.schema.Relation;
import com.vallanor.jrel.schema.Subselect;
import com.vallanor.jrel.schema.Table;
import com.vallanor.jrel.schema.TableDomain;
import com.vallanor.jrel.util.Matcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static com.google.common.collect.Iterables.concat;
import static com.google.common.collect.Iterables.filter;
import static com.google.common.collect.Iterables.transform;
import static com.google.common.collect.Lists.newArrayList;
import static com.vallanor.jrel.util.Functional.exists;

/**
 * Queries represent a fundamental relation in the relational algebra, projecting the set of attributes
 * represented by the query from some cartesian product of relations, according to constraints imposed by the
 * query.
 */
public class Query {
    /**
     * Relations represent the source tables for a query
     */
    private Collection<Relation> relations;
    /**
     * Join clauses contained in the query
     */
    private Collection<JoinClause> joins;
    /**
     * The attributes projected by the query
     */
    private Collection<Attribute> projectedDomain;
    /**
     * The restrictions applied to the query
     */
    private Collection<Expression> restrictions;
    /**
     * The GROUP BY clauses collected together
     */
    private Collection<RelationAttribute> groupBy;
    
    /**
     * Attributes used for sorting; sortAscendingBy replaces this collection as a whole rather than
     * appending to it.
     */
    private Collection<Attribute> orderBy;
    
    /**
     * Whether or not the projection should be for distinct values of the attribute domain
     */
    private boolean distinctProjection = false;

    /**
     * Starts with empty mutable lists, so a fresh query has no relations, projection or clauses,
     * and the default distinct flag is false.
     */
    public Query() {
        setRelations(new ArrayList<Relation>());
        setJoins(new ArrayList<JoinClause>());
        setProjectedDomain(new ArrayList<Attribute>());
        setRestrictions(new ArrayList<Expression>());
        setGroupBy(new ArrayList<RelationAttribute>());
        setOrderBy(new ArrayList<Attribute>());
    }

    /**
     * Stores the given collections by reference without copying. Java picks this overload whenever
     * every argument is statically a Collection, as in distinct, sortAscendingBy, restrict and
     * project(TableDomain), so the new query shares those collections with the receiver.
     */
    private Query(Collection<Relation> relations, Collection<JoinClause> joins, Collection<Attribute> attributes, Collection<Expression> restrictions, Collection<RelationAttribute> groupBy, Collection<Attribute> orderBy, boolean isDistinctProjection) {
        setRelations(relations);
        setJoins(joins);
        setProjectedDomain(attributes);
        setRestrictions(restrictions);
        setGroupBy(groupBy);
        setOrderBy(orderBy);

        this.distinctProjection = isDistinctProjection;
    }

    /**
     * Chosen when any argument is only an Iterable, such as a Guava concat, filter or transform
     * view. Each one is copied into an ImmutableList here, so lazy views are evaluated once and
     * the new query does not track later changes to its sources.
     */
    private Query(Iterable<Relation> relations, Iterable<JoinClause> joins, Iterable<Attribute> projectedDomain, Iterable<Expression> restrictions, Iterable<RelationAttribute> groupBy, Iterable<Attribute> orderBy, boolean isDistinctProjection) {
        setRelations(ImmutableList.copyOf(relations));
        setJoins(ImmutableList.copyOf(joins));
        setProjectedDomain(ImmutableList.copyOf(projectedDomain));
        setRestrictions(ImmutableList.copyOf(restrictions));
        setGroupBy(ImmutableList.copyOf(groupBy));
        setOrderBy(ImmutableList.copyOf(orderBy));

        this.distinctProjection = isDistinctProjection;
    }

    /**
     * Shares every collection of the given query by reference, so a change made through a setter
     * on one is seen by the other.
     */
    protected Query(Query query) {
        setRelations(query.relations);
        setJoins(query.joins);
        setProjectedDomain(query.projectedDomain);
        setRestrictions(query.restrictions);
        setGroupBy(query.groupBy);
        setOrderBy(query.orderBy);

        this.distinctProjection = query.distinctProjection;
    }

    /**
     * @return the domain of the query
     */
    public Domain getDomain() {
        // Builds a new QueryDomain on each call; as an inner class it reads this query's fields
        // whenever it is asked, not a snapshot taken here.
        return new QueryDomain();
    }

    public Query project(TableDomain domain) {
        // The domain's attributes are placed before the attributes already projected, and the
        // whole list is checked before any query is built.
        ImmutableList<Attribute> attributeList = ImmutableList.copyOf(Iterables.concat(domain.getAttributes(), getProjectedDomain()));
        validateProjectedAttributes(attributeList);
 
        // Every argument is a Collection, so the sharing constructor is used and the new query
        // keeps references to this query's collections.
        return new Query(getRelations(), getJoins(), attributeList, getRestrictions(), getGroupBy(), getOrderBy(), distinctProjection);
    }

    /**
     * Throws on the first attribute that fails, so a list is accepted only if every attribute
     * passes the check for its kind.
     */
    private void validateProjectedAttributes(Iterable<Attribute> attributeList) {
        for (Attribute attribute : attributeList) {
            boolean valid = false;
            if (attribute instanceof WildcardAttribute)  {
                // A wildcard is valid only when the relation it names is present in this query
                // according to hasRelation.
                valid = hasRelation(((WildcardAttribute) attribute).getRelation());
            } else if (attribute instanceof ExpressionAttribute) {
                // Expression attributes, and aliases wrapping an expression, are computed values,
                // so they are accepted without any domain lookup.
                valid = true;
            } else if (attribute instanceof AliasedAttribute && (((AliasedAttribute)attribute).getAttribute() instanceof ExpressionAttribute)) {
                valid = true;
            } else {
                // Checked against this query's current domain (its existing projection, FROM
                // relations and joins), not against the list being validated.
                valid = getDomain().hasAttribute(attribute);
            }
                
            if (!valid)
                throw new NoSuchAttributeException("attribute '" + attribute.toString() + "' not available for projection");
        }
    }

    /**
     * Project the given attributes onto the query.
     *
     * @param attrHead the first attribute to project
     * @param attrTail further attributes to project
     * @return the query with the attributes added to its domain
     */
    public Query project(final Attribute attrHead, Attribute... attrTail) {
        // A single attribute with no tail gives a one-element sequence, because an empty varargs
        // array becomes an empty list.
        Iterable<Attribute> projectedAttributes = concat(newArrayList(attrHead), newArrayList(attrTail));
        // Unlike project(TableDomain), this overload runs no validation; the new attributes come
        // before the existing projection.
        return new Query(getRelations(), getJoins(), concat(ImmutableList.copyOf(projectedAttributes), getProjectedDomain()), getRestrictions(), getGroupBy(), getOrderBy(), distinctProjection);
    }
    
    public Query distinct() {
        // Only the flag changes; the collections are passed through and shared with this query.
        return new Query(getRelations(), getJoins(), getProjectedDomain(), getRestrictions(), getGroupBy(), getOrderBy(), true);
    }

    public Query from(Table tableHead, Table... tableTail) {
        // Tables are appended after any existing FROM relations, keeping their argument order.
        Iterable<Table> tables = concat(newArrayList(tableHead), newArrayList(tableTail));
        return new Query(concat(getRelations(), ImmutableList.copyOf(tables)), getJoins(), getProjectedDomain(), getRestrictions(), getGroupBy(), getOrderBy(), distinctProjection);
    }

    public Query from(NamedRelation relation) {
        return new Query(concat(getRelations(), ImmutableList.of(relation)), getJoins(), getProjectedDomain(), getRestrictions(), getGroupBy(), getOrderBy(), distinctProjection);
    }

    /**
     * Attributes are accepted only if each one's relation appears among the FROM relations or
     * either side of a join.
     */
    public Query groupBy(RelationAttribute caHead, RelationAttribute... caTail) {
        Iterable<RelationAttribute> groupByAttributes = concat(newArrayList(caHead), newArrayList(caTail));
        
        List<RelationAttribute> attrs = ImmutableList.copyOf(groupByAttributes);
        // Copied once so the predicate below checks membership in a fixed list rather than
        // rebuilding the lazy allRelations view for each attribute.
        final List<Relation> allRelations = ImmutableList.copyOf(allRelations());
        // Every attribute must refer to a relation from allRelations().
        if (!Iterables.all(attrs, new Predicate<RelationAttribute>() {
                public boolean apply(@Nullable RelationAttribute attribute) {
                    return allRelations.contains(attribute.getRelation());
                }
            }))
            throw new UnavailableRelationException("unavailable relation present in group by attribute references");
        // The new attributes are appended after any existing group-by attributes.
        return new Query(getRelations(), getJoins(), getProjectedDomain(), getRestrictions(), concat(groupBy, attrs), getOrderBy(), distinctProjection);
    }
    
    public Query sortAscendingBy(Attribute byHead, Attribute ... byTail) {
        Iterable<Attribute> byAttributes = concat(newArrayList(byHead), newArrayList(byTail));
        // The given attributes replace any earlier sort list; two calls in a row keep only the
        // second call's attributes.
        Collection<Attribute> attr = ImmutableList.copyOf(byAttributes);
        return new Query(getRelations(), getJoins(), getProjectedDomain(), getRestrictions(), getGroupBy(), attr, distinctProjection);
    }

    /**
     * Concatenates each collection of this query with the other's, this query's entries first. The
     * distinct flag comes from this query alone; the other's flag is not consulted.
     */
    public Query crossProduct(final Query other) {
        return new Query(concat(getRelations(), other.getRelations()),
                concat(getJoins(), other.getJoins()),
                concat(getProjectedDomain(), other.getProjectedDomain()),
                concat(getRestrictions(), other.getRestrictions()),
                concat(getGroupBy(), other.getGroupBy()),
                concat(getOrderBy(), other.getOrderBy()),
                distinctProjection);
    }

    public Query restrict(Condition conditionHead, Condition ... conditionsTail)
    {
        Iterable<Condition> conditions =  concat(newArrayList(conditionHead), newArrayList(conditionsTail));
        // Each condition becomes its own restriction entry, appended after the existing
        // restrictions.
        return new Query(getRelations(), getJoins(), getProjectedDomain(), ImmutableList.copyOf(concat(getRestrictions(), ImmutableList.copyOf(conditions))), getGroupBy(), getOrderBy(), distinctProjection);
    }

    public Query restrictClause(Condition condition) {
        // The single condition is wrapped as one CompoundExpression entry, unlike restrict, which
        // appends the raw conditions.
        return new Query(getRelations(), getJoins(), getProjectedDomain(), ImmutableList.copyOf(concat(getRestrictions(), ImmutableList.<Expression>of(new CompoundExpression(condition)))), getGroupBy(), getOrderBy(), distinctProjection);

    }

    /**
     * Renames currentAlias to alias in relations, joins, projections, restrictions, group-by and
     * order-by. The transform views are lazy, but the copying constructor applies each function
     * once while the query is built.
     */
    public Query alias(final String currentAlias, final String alias) {
        Function<RelationAttribute, RelationAttribute> colAttrRenameFunction = new Function<RelationAttribute, RelationAttribute>() {
            public RelationAttribute apply(RelationAttribute x) {
                // The conditional rename hook is used for attributes and expressions, while
                // relations and joins use renameNamedRelation.
                return x.renameNamedRelationIf(currentAlias, alias);
            }
        };
        Function<Attribute, Attribute> attrRenameFunction = new Function<Attribute, Attribute>() {
            public Attribute apply(Attribute x) {
                return x.renameNamedRelationIf(currentAlias, alias);
            }
        };

        return new Query(
                transform(getRelations(), new Function<Relation, Relation>() {
                    public Relation apply(Relation x) {
                        return x.renameNamedRelation(currentAlias, alias);
                    }
                }),
                transform(getJoins(), new Function<JoinClause, JoinClause>() {
                    public JoinClause apply(JoinClause x) {
                        return x.renameNamedRelation(currentAlias, alias);
                    }
                }),
                transform(getProjectedDomain(), attrRenameFunction),
                transform(getRestrictions(), new Function<Expression, Expression>() {
                    public Expression apply(Expression x) {
                        return x.renameNamedRelationIf(currentAlias, alias);
                    }
                }),
                transform(getGroupBy(), colAttrRenameFunction),
                transform(getOrderBy(), attrRenameFunction),
                distinctProjection
        );
    }

    public Attribute attribute(String relationAlias, String attribute) {
        // relation throws if the alias matches no relation or more than one, so this lookup fails
        // before any domain access.
        NamedRelation relation = relation(relationAlias);
        return relation.getDomain().getAttribute(attribute);
    }

    public Attribute attribute(String attribute) {
        // Searches projected attributes first, then relations, using QueryDomain's order.
        return getDomain().getAttribute(attribute);
    }
    
    /**
     * Named relations in the FROM list and on either side of a join are searched.
     */
    public boolean hasRelation(final String alias) {
        // allRelations includes both partners of each join, so an alias joined out of the FROM
        // list is still found. Relations that are not NamedRelation never match.
        Iterable<Relation> tables = ImmutableList.copyOf(filter(allRelations(), new Predicate<Relation>() {
            public boolean apply(Relation x) {
                if (x instanceof NamedRelation)
                    return ((NamedRelation)x).alias().equals(alias);
                
                return false;
            }
        }));
        
        return tables.iterator().hasNext();
    }

    boolean hasRelation(final Relation relation) {
        // Walks FROM relations and join clauses; a join clause matches when either its left or
        // right relation equals the given one.
        Iterable<Relation> tables = ImmutableList.copyOf(filter(relations(), new Predicate<Relation>() {
            public boolean apply(Relation x) {
                if (x instanceof JoinClause)
                    return ((JoinClause)x).leftRelation.equals(relation) || ((JoinClause)x).rightRelation.equals(relation);
                else {
                    return x.equals(relation);
                }
            }
        }));
        return tables.iterator().hasNext();
    }
    

    /**
     * Each join variant only chooses the JoinType; the plain join and innerJoin both produce an
     * inner join.
     */
    public Query join(Condition condition, Condition ... conditions) { return thetaJoin(JoinType.InnerJoin, condition, conditions); }
    public Query innerJoin(Condition condition, Condition ... conditions) { return join(condition, conditions); }
    public Query leftOuterJoin(Condition condition, Condition ... conditions) { return thetaJoin(JoinType.LeftOuterJoin, condition, conditions); }
    public Query rightOuterJoin(Condition condition, Condition ... conditions) { return thetaJoin(JoinType.RightOuterJoin, condition, conditions); }
    public Query fullOuterJoin(Condition condition, Condition ... conditions) { return thetaJoin(JoinType.FullOuterJoin, condition, conditions); }

    /**
     * Finds the single relation on each side of every condition, checks that all conditions refer
     * to the same pair, then replaces the two partners in the FROM list with one JoinClause.
     */
    Query thetaJoin(final JoinType joinType, Condition condition, Condition ... conditionsTail)
    {
        // Guava's view of the head plus the tail array, so there is always at least one condition.
        final List<Condition> conditions = Lists.asList(condition, conditionsTail);
        
        NamedRelation left = null;
        NamedRelation right = null;
        for (Condition joinCondition : conditions)
        {
            // A fresh visitor per side and per condition; a visitor that finds a second relation
            // throws, and that becomes MultipleTargetsForJoinException.
            FindRelationExpressionVisitor leftV = new FindRelationExpressionVisitor();
            FindRelationExpressionVisitor rightV = new FindRelationExpressionVisitor();
            
            try {
                joinCondition.getSubject().visitExpr(leftV);
            } catch (FindRelationExpressionVisitor.RelationAlreadyDiscoveredException e) {
                throw new MultipleTargetsForJoinException("multiple relations discovered on left side of join condition");
            }
            try {
                joinCondition.getObject().visitExpr(rightV);
            } catch (FindRelationExpressionVisitor.RelationAlreadyDiscoveredException e) {
                throw new MultipleTargetsForJoinException("multiple relations discovered on right side of join condition");
            }

            // The first condition fixes the pair. For example, with a.x = b.y then b.z = a.w, left
            // is a and right is b, and the second condition passes because b and a are each one of
            // the pair.
            if (left == null && right == null) {
                left = leftV.relation;
                right = rightV.relation;
            } else if ((!left.equals(leftV.relation) && !right.equals(leftV.relation))
                    || (rightV.relation != null && !left.equals(rightV.relation) && !right.equals(rightV.relation))) {
                throw new MultipleTargetsForJoinException("conditions specify multiple partners for join");
            }
        }

        // Both sides must have been fixed by the first condition, or the join has no target.
        if (left == null)
            throw new MissingTargetForJoinException("no relations discovered on left side of join condition");
        if (right == null)
            throw new MissingTargetForJoinException("no relations discovered on right side of join condition");

        final NamedRelation firstRelation = left;
        final NamedRelation secondRelation = right;

        // The two partners leave the FROM list and live only inside the new join clause, so the
        // FROM list keeps every relation that is neither partner; relation(alias) and
        // allRelations() still find the partners through the join.
        JoinClause joinClause = new JoinClause(firstRelation, conditions, secondRelation, joinType);
        // Both partners are filtered out of the FROM list by equals, and the new join is appended
        // after the existing joins.
        return new Query(
                filter(getRelations(), new Predicate<Relation>() {
                    public boolean apply(Relation x) {
                        return !x.equals(firstRelation) && !x.equals(secondRelation);
                    }
                }),
                concat(getJoins(), ImmutableList.of(joinClause)),
                getProjectedDomain(),
                getRestrictions(),
                getGroupBy(), getOrderBy(), distinctProjection);
    }

    /**
     * Get the relations and join clauses on which the query is currently operating.
     *
     * @return the relations of the FROM clause followed by the join clauses.
     */
    Iterable<Relation> relations() {
        // FROM relations first, then join clauses; defaultTable and QueryDomain's name lookups
        // depend on this order.
        return concat(getRelations(), getJoins());
    }
    /**
     * Get the named relation for a given alias.
     *
     * If no named relation is available for the given alias, throw an exception. In the case of the
     * alias occurring more than once, an exception is raised as this is not legal.
     *
     * @param alias the name of the named relation
     * @return the requested named relation
     */
    NamedRelation relation(final String alias)
    {
        // A join clause counts once even if its alias is on its left or right side, so two joins
        // that both contain the alias make it ambiguous.
        Collection<Relation> tables = ImmutableList.copyOf(filter(relations(), new Predicate<Relation>() {
            public boolean apply(Relation x) {
                return Matcher.<Relation, Boolean>match(x)
                        .add(JoinClause.class, new Matcher.Callback<JoinClause, Boolean>() {
                            public Boolean invoke(JoinClause value) {
                                return value.leftRelation.alias().equals(alias) || value.rightRelation.alias().equals(alias);
                            }
                        })
                        .add(Subselect.class, new Matcher.Callback<Subselect, Boolean>() {
                            public Boolean invoke(Subselect value) {
                                return value.alias().equals(alias);
                            }
                        })
                        .add(Table.class, new Matcher.Callback<Table, Boolean>() {
                            public Boolean invoke(Table value) {
                                return value.alias().equals(alias);
                            }
                        })
                        .done();
            }
        }));
        // Exactly one match is required; more than one raises AmbiguousNamedRelationException and
        // none raises UnavailableRelationException.
        if (tables.size() > 1)
            throw new AmbiguousNamedRelationException("ambiguous named relation: " + alias);
        else if (tables.size() == 0)
            throw new UnavailableRelationException("unavailable named relation: " + alias);
        else {
            Relation table = tables.iterator().next();

            // For a join match, the side whose alias matched is returned, checking left before
            // right.
            return Matcher.<Relation, NamedRelation>match(table)
                    .add(JoinClause.class, new Matcher.Callback<JoinClause, NamedRelation>() {
                        public NamedRelation invoke(JoinClause jc) {
                            if (jc.leftRelation.alias().equals(alias))
                                return jc.leftRelation;
                            else if (jc.rightRelation.alias().equals(alias))
                                return jc.rightRelation;

                            return null;
                        }
                    })
                    .add(Subselect.class, new Matcher.Callback<Subselect, NamedRelation>() {
                        public NamedRelation invoke(Subselect value) {
                            return value;
                        }
                    })
                    .add(Table.class, new Matcher.Callback<Table, NamedRelation>() {
                        public NamedRelation invoke(Table value) {
                            return value;
                        }
                    })
                    .done();
        }
    }

    /**
     * Get the default table for this query
     *
     * @return the default table for the Query
     */
    protected NamedRelation defaultTable() {
        // The FROM list must hold exactly one relation; joined partners have been moved out of it
        // and do not count.
        if (getRelations().size() != 1)
            throw new AmbiguousNamedRelationException("no identifiable default relation");

        // With one FROM relation, the first element of relations() is that relation, since FROM
        // entries come before joins.
        Relation firstRelation = relations().iterator().next();
        if (firstRelation instanceof JoinClause)
            throw new AmbiguousNamedRelationException("no default relation available in query when single relation source is a join clause");
        else
            return (NamedRelation) firstRelation;
    }

    /**
     * A lazy view listing FROM relations, then each join's left and right relation in join order;
     * it reflects the collections at the time it is iterated.
     */
    Iterable<Relation> allRelations() {
        return Iterables.concat(
                getRelations(),
                Iterables.concat(transform(getJoins(), new Function<JoinClause, Iterable<NamedRelation>>() {
                    public Iterable<NamedRelation> apply(@Nullable JoinClause joinClause) {
                        // Flattens each join into its two partners, so a query with one join adds
                        // two entries to the FROM relations.
                        return ImmutableList.of(joinClause.leftRelation, joinClause.rightRelation);
                    }
                }))
        );
                
    }

    /**
     * Normal visitor entry point
     *
     * @param visitor the visitor to accept
     * @return the return value of the appropriate method within the visitor
     */
    public <T> T visit(QueryVisitor<T> visitor) {
        // Double dispatch: the visitor chooses its handling and receives this query.
        return visitor.accept(this);
    }

    public Collection<Relation> getRelations() {
        return relations;
    }

    void setRelations(Collection<Relation> relations) {
        this.relations = relations;
    }

    public Collection<JoinClause> getJoins() {
        return joins;
    }

    void setJoins(Collection<JoinClause> joins) {
        this.joins = joins;
    }

    public Collection<Attribute> getProjectedDomain() {
        return projectedDomain;
    }

    void setProjectedDomain(Collection<Attribute> projectedDomain) {
        this.projectedDomain = projectedDomain;
    }

    public Collection<Expression> getRestrictions() {
        return restrictions;
    }

    void setRestrictions(Collection<Expression> restrictions) {
        this.restrictions = restrictions;
    }

    public Collection<RelationAttribute> getGroupBy() {
        return groupBy;
    }

    void setGroupBy(Collection<RelationAttribute> groupBy) {
        this.groupBy = groupBy;
    }

    public Collection<Attribute> getOrderBy() {
        return orderBy;
    }

    void setOrderBy(Collection<Attribute> orderBy) {
        this.orderBy = orderBy;
    }

    public boolean isDistinctProjection() {
        return distinctProjection;
    }

    /**
     * Lookups try projected attributes first, then the FROM relations and the join clauses.
     */
    private class QueryDomain implements Domain {
        /**
         * True if the attribute equals a projected one (checked in both directions) or if any FROM
         * relation's or join clause's domain holds it.
         */
        public boolean hasAttribute(final Attribute attr) {
            return exists(projectedDomain, new Predicate<Attribute>() {
                public boolean apply(@Nullable Attribute attribute) {
                    return attr.equals(attribute) || attribute.equals(attr);
                }
            }) ||
                    exists(relations, new Predicate<Relation>() {
                        public boolean apply(@Nullable Relation relation) {
                            return relation.getDomain().hasAttribute(attr);
                        }

                    }) || exists(joins, new Predicate<JoinClause>() {
                public boolean apply(@Nullable JoinClause joinClause) {
                    return joinClause.getDomain().hasAttribute(attr);
                }
            });
        }

        /**
         * A name matches a projected attribute only when that attribute is a NamedAttribute; other
         * projected kinds are skipped, then relations and joins are checked.
         */
        public boolean hasAttribute(final String attributeName) {
            return exists(projectedDomain, new Predicate<Attribute>() {
                public boolean apply(@Nullable Attribute attribute) {
                    return attribute instanceof NamedAttribute && attributeName.equals(((NamedAttribute)attribute).getName());
                }
            }) ||
                    exists(relations, new Predicate<Relation>() {
                        public boolean apply(@Nullable Relation relation) {
                            return relation.getDomain().hasAttribute(attributeName);
                        }
                    }) || exists(joins, new Predicate<JoinClause>() {
                public boolean apply(@Nullable JoinClause joinClause) {
                    return joinClause.getDomain().hasAttribute(attributeName);
                }
            });
        }

        /**
         * Returns the first match, so a projected attribute shadows a same-named column, and an
         * earlier FROM relation wins over later relations or joins.
         */
        public NamedAttribute getAttribute(String attributeName) throws NoSuchAttributeException {
            for (Attribute attribute : projectedDomain) {
                if (attribute instanceof NamedAttribute && attributeName.equals(((NamedAttribute)attribute).getName()))
                    return ((NamedAttribute)attribute);
            }

            // If not found
            for (Relation relation : relations()) {
                if (relation.getDomain().hasAttribute(attributeName))
                    return relation.getDomain().getAttribute(attributeName);
            }

            throw new NoSuchAttributeException("no attribute named '" + attributeName + "' in domain");
        }

        /**
         * The same order as the name lookup, but matched by attribute equality in both directions,
         * so the returned projected instance may differ from the argument.
         */
        public Attribute getAttribute(final Attribute attr) throws NoSuchAttributeException {
            for (Attribute projectedAttribute : projectedDomain) {
                if (attr.equals(projectedAttribute) || projectedAttribute.equals(attr))
                    return projectedAttribute;
            }

            // If not found
            for (Relation relation : relations()) {
                // Delegates to the first relation whose domain holds the attribute; if none does,
                // NoSuchAttributeException is thrown below.
                if (relation.getDomain().hasAttribute(attr))
                    return relation.getDomain().getAttribute(attr);
            }

            throw new NoSuchAttributeException("no attribute matching '" + attr.toString() + "' in domain");
        }
    }
}
