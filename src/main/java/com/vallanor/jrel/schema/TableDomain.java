/*
 * Holds the column attributes of one table and answers lookups by name or by attribute. No method
 * changes an instance: addAttribute and changeTable each return a new domain, and changeTable's
 * copy has attributes bound to another Table. Name lookups ignore case, while lookups by attribute
 * use equals. Table keeps one of these and replaces it whenever its columns or alias change.
 */
package com.vallanor.jrel.schema;

import com.google.common.base.Function;
import com.google.common.base.Nullable;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.vallanor.jrel.exceptions.NoSuchAttributeException;
import com.vallanor.jrel.expr.attributes.Attribute;
import com.vallanor.jrel.expr.attributes.RelationAttribute;
import com.vallanor.jrel.expr.attributes.TableAttribute;
import com.vallanor.jrel.util.Functional;

import java.util.NoSuchElementException;

/**
 * Defines a set of attributes on a database table.
 */
public class TableDomain implements RelationDomain {
    private Table relation;
    private Iterable<TableAttribute> attributes;

    public TableDomain(Table relation, TableAttribute ... attributes) {
        this.relation = relation;
        this.attributes = ImmutableList.of(attributes);
    }

    /**
     * Merges several domains into one lazy view of all their attributes, read from the source
     * domains on iteration. relation is left null here, so getRelation returns null for a merged
     * domain.
     */
    public TableDomain(Iterable<TableDomain> domains) {
        this.attributes = Iterables.concat(Iterables.transform(domains, new Function<TableDomain, Iterable<TableAttribute>>() {
            public Iterable<TableAttribute> apply(@Nullable TableDomain tableDomain) {
                return tableDomain.getAttributes();
            }
        }));
    }

    public Iterable<TableAttribute> getAttributes() {
        return attributes;
    }

    public TableDomain addAttribute(Class<?> type, String name) {
        // The concatenation is copied into an array, so the new domain does not depend on the old
        // view. Duplicate names are not checked: a repeated name adds a second entry, and name
        // lookup returns the earlier one.
        Iterable<TableAttribute> added = ImmutableList.of(new TableAttribute(relation, name, type));
        return new TableDomain(relation, Iterables.newArray(Iterables.concat(attributes, added), TableAttribute.class));
    }

    public TableDomain changeTable(final Table newTable) {
        // Each attribute is rebuilt for newTable with the same name and type, and the source
        // domain keeps its own attributes.
        return new TableDomain(newTable, Iterables.newArray(Iterables.transform(attributes, new Function<TableAttribute, TableAttribute>() {
            @Override
            public TableAttribute apply(@Nullable TableAttribute relationAttribute) {
                return new TableAttribute(newTable, relationAttribute.getName(), relationAttribute.getType());
            }
        }), TableAttribute.class));
    }

    public Table getRelation() {
        return relation;
    }

    public boolean hasAttribute(final Attribute attr) {
        // Matches by equals on the whole attribute, not by name; hasAttribute(String) is the name
        // test.
        return Functional.exists(attributes, new Predicate<TableAttribute>() {
            public boolean apply(@Nullable TableAttribute relationAttribute) {
                return attr.equals(relationAttribute);
            }
        });
    }

    public RelationAttribute getAttribute(final String attributeName) {
        try {
            return Iterables.find(attributes, new Predicate<RelationAttribute>() {
                public boolean apply(@Nullable RelationAttribute attr) {
                    // Case-insensitive: asking for "ID" finds a column added as "id", and the
                    // first match in insertion order wins.
                    return attr.getName().toLowerCase().equals(attributeName.toLowerCase());
                }
            });
        } catch (NoSuchElementException e) {
            // Iterables.find reports no match with NoSuchElementException, which is turned into
            // the domain's NoSuchAttributeException.
            throw new NoSuchAttributeException("no attribute named '" + attributeName + "' in domain");
        }
    }

    public RelationAttribute getAttribute(final Attribute attribute) {
        try {
            // The cast succeeds because each stored element is a TableAttribute, which
            // getAttribute(String) already treats as a RelationAttribute.
            return (RelationAttribute) Iterables.find(attributes, new Predicate<Attribute>() {
                public boolean apply(@Nullable Attribute attr) {
                    return attr.equals(attribute);
                }
            });
        } catch (NoSuchElementException e) {
            throw new NoSuchAttributeException("no attribute matching '" + attribute.toString() + "' in domain");
        }
    }

    public boolean hasAttribute(final String attributeName) {
        try {
            // Same case-insensitive test as getAttribute(String), but absence is reported as false
            // instead of an exception.
            Iterables.find(attributes, new Predicate<RelationAttribute>() {
                public boolean apply(@Nullable RelationAttribute attr) {
                    return attributeName.toLowerCase().equals(attr.getName().toLowerCase());
                }
            });
            return true;
        } catch (NoSuchElementException e) {
            return false;
        }
    }
}
