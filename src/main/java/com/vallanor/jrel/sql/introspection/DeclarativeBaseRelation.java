package com.vallanor.jrel.sql.introspection;

import com.vallanor.jrel.schema.Table;

import java.lang.reflect.Field;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

/**
 * Base class for declarative lookup of attributes via reflection
 */
public class DeclarativeBaseRelation extends Table implements Cloneable {
    private DB db;

    public DeclarativeBaseRelation() {
    }

    @Resource
    public void setDb(DB db) {
        this.db = db;
    }

    /**
     * Requires the subclass to carry TableBaseRelation and setDb to have run first; otherwise br
     * or db is null and this throws NullPointerException.
     */
    @PostConstruct
    protected void initialize() {
        TableBaseRelation br = getClass().getAnnotation(TableBaseRelation.class);

        String tableName = br.value();
        final Table table = db.findTable(tableName);
        this.tableAlias = table.getTableAlias();
        this.tableName = tableName;
        // the attributes belong to this relation, not to the introspected table
        this.domain = table.getDomain().changeTable(this);

        populateAttributes();
    }

    /**
     * A copy under the given alias, as Table.alias makes. The copy is of this relation's own
     * class; its domain is rebuilt against the copy, and the annotated fields re-bound to the
     * copied domain's attributes.
     */
    @Override
    public DeclarativeBaseRelation alias(String alias) {
        try {
            DeclarativeBaseRelation copy = (DeclarativeBaseRelation) clone();
            copy.tableAlias = alias;
            copy.domain = domain.changeTable(copy);
            copy.populateAttributes();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only public fields, inherited ones included, are visited, since getFields returns public
     * members only.
     */
    void populateAttributes() {
        // public fields annotated with Column receive the matching attribute of the domain
        final Field[] fields = this.getClass().getFields();
        for (Field field : fields) {
            Column ca = field.getAnnotation(Column.class);
            if (ca != null) {

                // An empty name in the annotation means the field's own name is used as the column
                // name.
                final String columnName = !ca.name().equals("")? ca.name(): field.getName();

                try {
                    // reflectively re-assign the field
                    field.set(this, this.getDomain().getAttribute(columnName));

                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
