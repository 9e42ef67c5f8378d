/*
 * A database table relation with a name, an alias that defaults to the name, and a TableDomain
 * listing its columns. The domain's attributes refer back to the Table they belong to, so every
 * method that yields a table under a new alias also rebuilds the domain through changeTable.
 * addAttribute is the one method that changes a Table in place, and it does so by replacing its
 * domain field.
 */
package com.vallanor.jrel.schema;

import com.vallanor.jrel.QueryVisitor;
import com.vallanor.jrel.expr.attributes.RelationAttribute;
import com.vallanor.jrel.expr.attributes.WildcardAttribute;

/**
 * Defines a table relation.
 */
public class Table implements NamedRelation {

    protected TableDomain domain;
    protected String tableName;
    protected String tableAlias;

    /**
     * Leaves all fields null.
     */
    protected Table() {}

    /**
     * The copy shares the source's domain object, whose attributes still refer to the source
     * table.
     */
    public Table(Table table) {
        this.domain = table.getDomain();
        this.tableName = table.getTableName();
        this.tableAlias = table.getTableAlias();
    }

    public Table(TableDomain domain, String tableName) {
        this.domain = domain;
        this.tableName = tableName;
        this.tableAlias = tableName;
    }

    public Table(TableDomain domain, String tableName, String tableAlias) {
        this.domain = domain;
        this.tableName = tableName;
        this.tableAlias = tableAlias;
    }

    /**
     * The domain starts with no attributes and refers back to this table; columns are added later
     * through addAttribute.
     */
    public Table(String tableName) {
        this.tableName = tableName;
        this.tableAlias = tableName;
        this.domain = new TableDomain(this);
    }

    public Table(String tableName, String tableAlias) {
        this.tableName = tableName;
        this.tableAlias = tableAlias;
        this.domain = new TableDomain(this);
    }

    /**
     * Each call swaps in a new TableDomain with one more attribute; a domain object fetched before
     * the call does not list it.
     */
    public void addAttribute(Class<?> type, String name) {
        this.domain = getDomain().addAttribute(type, name);
    }

    @Override
    public WildcardAttribute all() {
        return new WildcardAttribute(this);
    }

    @Override
    public String alias() {
        return getTableAlias();
    }

    /**
     * The first TableDomain still holds attributes bound to this table, so changeTable rebinds
     * them to the new copy. Example: users.alias("u").attribute("id") returns an attribute whose
     * table has alias u, and the original table keeps its own alias.
     */
    public Table alias(String alias) {
        Table nt = new Table(getDomain(), getTableName(), alias);
        // change the table attributes in the domain
        nt.setDomain(nt.domain.changeTable(nt));
        return nt;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    /**
     * Only a matching alias produces a copy, rebuilt the same way as in alias(String); otherwise
     * this instance is returned unchanged.
     */
    public Table renameNamedRelation(String oldAlias, String newAlias) {
        if (oldAlias.equals(getTableAlias())) {
            Table nt = new Table(getDomain(), getTableName(), newAlias);
            // change the table attributes in the domain
            nt.setDomain(nt.domain.changeTable(nt));
            return nt;
        }
        else
            return this;
    }

    /**
     * Name lookup is case-insensitive through TableDomain; an unknown name throws
     * NoSuchAttributeException.
     */
    public RelationAttribute attribute(String attr) {
        return getDomain().getAttribute(attr);
    }

    public <T> T visit(QueryVisitor<T> visitor) {
        return visitor.accept(this);
    }

    /**
     * Package-private so alias and rename can install the rebound domain after the copy is built.
     */
    void setDomain(TableDomain domain) {
        this.domain = domain;
    }

    @Override
    public TableDomain getDomain() { return domain; }

    @Override
    public int hashCode() {
        // Hashes the same name and alias fields that equals compares.
        int result = getTableName() != null ? getTableName().hashCode() : 0;
        return 31 * result + (getTableAlias() != null ? getTableAlias().hashCode() : 0);
    }

    /**
     * Two tables are equal when name and alias both match, so two aliases of one table differ. A
     * null table name throws here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Table)) return false;

        Table table = (Table) o;

        if (!getTableName().equals(table.getTableName())) return false;
        if (getTableAlias() != null ? !getTableAlias().equals(table.getTableAlias()) : table.getTableAlias() != null) return false;

        return true;
    }

    @Override
    public String toString() {
        return "Table{" +
                "domain=" + domain +
                ", tableName='" + tableName + '\'' +
                ", tableAlias='" + tableAlias + '\'' +
                '}';
    }
}
