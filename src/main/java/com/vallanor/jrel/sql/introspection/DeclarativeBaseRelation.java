package com.vallanor.jrel.sql.introspection;

import com.vallanor.jrel.schema.Table;

import java.lang.reflect.Field;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

/**
 * Base class for declarative lookup of attributes via reflection
 */
public class DeclarativeBaseRelation extends Table {
    private DB db;

    public DeclarativeBaseRelation() {
    }

    /**
     * Copy used by alias; its domain is rebuilt against the copy under the new alias, and the
     * annotated fields re-bound to the copied domain's attributes.
     */
    private DeclarativeBaseRelation(DeclarativeBaseRelation table, String alias) {
        super(table);
        this.db = table.db;
        this.tableAlias = alias;
        this.domain = domain.changeTable(this);
        populateAttributes();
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
     * A copy under the given alias, as Table.alias makes.
     */
    @Override
    public DeclarativeBaseRelation alias(String alias) {
        return new DeclarativeBaseRelation(this, alias);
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
