package com.vallanor.jrel.schema;

/**
 * Domain that corresponds to a specific relation.
 */
public interface RelationDomain extends Domain {
    /**
     * The relation whose attributes this domain describes.
     */
    public Relation getRelation();
}
