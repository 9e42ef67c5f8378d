package com.vallanor.jrel.schema;

import com.vallanor.jrel.exceptions.NoSuchAttributeException;
import com.vallanor.jrel.expr.Expression;
import com.vallanor.jrel.expr.attributes.RelationAttribute;
import com.vallanor.jrel.expr.operators.Op;

import java.util.Map;
import java.util.TreeMap;

/**
 * This represents a row in a table, with values for each of the attributes in its domain.
 */
public class TupleVar {
    private TupleDomain domain;
    private Map<String, Expression> values;

    public TupleVar(RelationAttribute... domainAttributes) {
        this.domain = new TupleDomain(domainAttributes);
        this.values = new TreeMap<String, Expression>();
        // Keys use each attribute's stored name. Later writes and reads go through that spelling.
        for (RelationAttribute domainAttribute : domainAttributes) getValues().put(domainAttribute.getName(), Op.expr(null));
    }

    public TupleVar(TupleDomain domain) {
        this.domain = domain;
        this.values = new TreeMap<String, Expression>();
        for (RelationAttribute relationAttribute : domain.getAttributes()) getValues().put(relationAttribute.getName(), Op.expr(null));
    }

    private TupleVar(TupleDomain domain, Map<String, Expression> values) {
        this.domain = domain;
        this.values = values;
    }

    /**
     * Checks membership by attribute equality first, then delegates to the name-based set.
     */
    public <T> TupleVar set(RelationAttribute attribute, T value) {
        if (!getDomain().hasAttribute(attribute)) throw new NoSuchAttributeException("attempt to set attribute in tuple that is not present in its relations domain");

        return set(attribute.getName(), value);
    }

    public <T> TupleVar set(String attributeName, T value) {
        // Resolves the name case-insensitively to the domain's spelling, so set("ID", 5) on
        // attribute "id" replaces the existing "id" entry instead of adding a new key. An unknown
        // name throws NoSuchAttributeException.
        attributeName = getDomain().getAttribute(attributeName).getName();
        // Copying keeps this tuple's map unchanged. The new tuple gets the copy through the
        // private constructor, which stores it directly.
        TreeMap<String, Expression> modifiedMap = new TreeMap<String, Expression>(getValues());
        modifiedMap.put(attributeName, Op.expr(value));
        return new TupleVar(getDomain(), modifiedMap);
    }

    /**
     * Exact, case-sensitive map lookup with no domain resolution. A name not stored this way gives
     * null.
     */
    public Expression get(String attributeName) {
        return getValues().get(attributeName);
    }

    public TupleDomain getDomain() {
        return domain;
    }

    public Map<String, Expression> getValues() {
        return values;
    }
}
