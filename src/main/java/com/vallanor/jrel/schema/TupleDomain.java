/*
 * Describes a relation's domain as a sequence of relation attributes. It can be built from
 * explicit attributes, from one table domain's attributes, or from several table domains joined
 * end to end. Lookups match either by attribute equality or by name, ignoring case. Name lookups
 * return the first match in iteration order.
 */
package com.vallanor.jrel.schema;

import com.google.common.base.Function;
import com.google.common.base.Nullable;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.vallanor.jrel.exceptions.NoSuchAttributeException;
import com.vallanor.jrel.expr.attributes.Attribute;
import com.vallanor.jrel.expr.attributes.RelationAttribute;

import java.util.NoSuchElementException;

import static com.google.common.collect.Iterables.concat;
import static com.google.common.collect.Iterables.find;
import static com.google.common.collect.Iterables.transform;
import static com.vallanor.jrel.util.Functional.exists;

/**
 * Represents a domain for a relation, where a domain is a (possibly labeled) product of one or more named types.
 */
public class TupleDomain implements Domain {
    /**
     * The iteration order of this field is the column order that callers such as insert statements
     * rely on.
     */
    private Iterable<RelationAttribute> attributes;

    /**
     * Attributes are kept in the order they are passed.
     */
    public TupleDomain(RelationAttribute... attributes) {
        this.attributes = ImmutableList.of(attributes);
    }

    /**
     * Guava's transform and concat return lazy views, so each table domain's attributes are copied
     * each time this iterable is walked, not once here.
     */
    public TupleDomain(Iterable<TableDomain> domains) {
        attributes = concat(transform(domains, new Function<TableDomain, Iterable<RelationAttribute>>() {
            public Iterable<RelationAttribute> apply(@Nullable TableDomain domain) {
                return ImmutableList.copyOf(domain.getAttributes());
            }
        }));
    }

    public TupleDomain(TableDomain domain) {
        attributes = ImmutableList.copyOf(domain.getAttributes());
    }

    /**
     * True if any attribute equals the given one, using the attribute's own equals rather than its
     * name.
     */
    public boolean hasAttribute(final Attribute attr) {
        return exists(attributes, new Predicate<RelationAttribute>() {
            public boolean apply(@Nullable RelationAttribute relationAttribute) {
                return relationAttribute.equals(attr);
            }
        });
    }

    /**
     * Case-insensitive, so "Name" finds an attribute named "name". The attribute is returned with
     * its stored spelling.
     */
    public RelationAttribute getAttribute(final String attributeName) {
        try {
            return find(attributes, new Predicate<RelationAttribute>() {
                public boolean apply(@Nullable RelationAttribute attr) {
                    return attr.getName().toLowerCase().equals(attributeName.toLowerCase());
                }
            });
        } catch(NoSuchElementException ex) {
            // Guava's find signals no match with NoSuchElementException, which is turned here into
            // the library's own exception.
            throw new NoSuchAttributeException("no attribute named '" + attributeName + "' in domain");
        }
    }

    /**
     * Same lookup as hasAttribute(Attribute), but it returns the matching RelationAttribute or
     * throws when none matches.
     */
    public RelationAttribute getAttribute(final Attribute attribute) {
        try {
            return find(attributes, new Predicate<Attribute>() {
                public boolean apply(@Nullable Attribute attr) {
                    return attr.equals(attribute);
                }
            });
        } catch(NoSuchElementException ex) {
            throw new NoSuchAttributeException("no attribute matching '" + attribute.toString() + "' in domain");
        }
    }

    /**
     * Uses the same case-insensitive rule as getAttribute(String), so the two agree on which names
     * exist.
     */
    public boolean hasAttribute(final String attributeName) {
        try {
            find(attributes, new Predicate<RelationAttribute>() {
                public boolean apply(@Nullable RelationAttribute attr) {
                    return attributeName.toLowerCase().equals(attr.getName().toLowerCase());
                }
            });
            return true;
        } catch(NoSuchElementException ex) {
            return false;
        }
    }

    public Iterable<RelationAttribute> getAttributes() {
        return attributes;
    }
}
