package com.vallanor.jrel.schema;

import com.vallanor.jrel.exceptions.NoSuchAttributeException;
import com.vallanor.jrel.expr.attributes.Attribute;
import com.vallanor.jrel.expr.attributes.NamedAttribute;

/**
 * Defines a set of attributes which these relation values may contain.
 */
public interface Domain {

    /**
     * Lookups may use an attribute reference or a name; the get methods throw when nothing
     * matches.
     */
    public boolean hasAttribute(Attribute attr);
    public Attribute getAttribute(Attribute attr) throws NoSuchAttributeException;
    public boolean hasAttribute(String attributeName);
    public NamedAttribute getAttribute(String attributeName) throws NoSuchAttributeException;
}
