/*
 * Resolves table names to introspected Table objects through a SQL dialect and a data source, and
 * caches each result under the name it was requested by. findTable checks the cache first. On a
 * miss it opens a connection and asks the dialect for the tables matching catalog, schema and
 * name. It requires exactly one match, caches it and returns it. The dialect and data source must
 * be set before any cache miss, because only some constructors set them.
 */
package com.vallanor.jrel.sql.introspection;

import com.vallanor.jrel.exceptions.DBIntrospectionException;
import com.vallanor.jrel.schema.Table;
import com.vallanor.jrel.sql.SQLDialect;
import com.vallanor.jrel.sql.SQLVisitor;
import com.vallanor.jrel.util.Cache;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.sql.DataSource;

/**
* A database that can be introspected for relations.
*/
public class DB {
    public static final class AmbiguousTableNameException extends RuntimeException {
        public AmbiguousTableNameException(String s) {
            super(s);  
        }
    }
    public static final class NoTableMatchException extends RuntimeException {
        public NoTableMatchException(String s) {
            super(s);
        }
    }

    /**
     * Field initializers run before constructor bodies, so constructors that build their own cache
     * use this 8-hour value (28,800,000 ms); a value of zero or less disables caching.
     */
    private long tableCacheTimoutMs = 8 * 60 * 60 * 1000L; // 8 hours
    private SQLDialect dialect;
    private Cache<String, Table> tableCache;
    private DataSource dataSource;

    private String catalog;
    private String schema;

    public DB() {
        tableCache = new Cache<String, Table>(tableCacheTimoutMs);
    }

    public DB(SQLDialect dialect, DataSource dataSource) {
        tableCache = new Cache<String, Table>(tableCacheTimoutMs);
        this.dialect = dialect;
        this.dataSource = dataSource;
    }
    
    /**
     * Keeps the caller's cache as is and sets no data source, so setDataSource must be called
     * before findTable misses the cache.
     */
    public DB(String schema, String catalog, Cache<String, Table> tableCache, SQLDialect dialect) {
        this.schema = schema;
        this.catalog = catalog;
        this.tableCache = tableCache;
        this.dialect = dialect;
    }

    public DB(SQLDialect dialect, DataSource dataSource, String catalog, String schema) {
        tableCache = new Cache<String, Table>(tableCacheTimoutMs);
        this.dialect = dialect;
        this.dataSource = dataSource;
        this.catalog = catalog;
        this.schema = schema;
    }

    public DB(String catalog, String schema) {
        tableCache = new Cache<String, Table>(tableCacheTimoutMs);
        this.catalog = catalog;
        this.schema = schema;
    }

    public Table findTable(String table) {
        // has returns false for an expired entry, and always false when the cache is disabled, so
        // every such lookup goes to the database.
        if (tableCache.has(table)) {
            return tableCache.get(table);
        }

        Connection connection = null;
        try {
            try {
                connection = dataSource.getConnection();
                // Catalog and schema may still be null here when no constructor or setter provided
                // them.
                ArrayList<Table> results = dialect.extractSchema(connection, catalog, schema, table);
                
                // Exactly one table must match; the ambiguous and no-match exceptions are
                // unchecked, so they pass the SQLException handler unwrapped after the finally
                // block closes the connection.
                if (results.size() > 1)
                    throw new AmbiguousTableNameException("table name '" + table + "' matches more than one table");
                else if (results.isEmpty())
                    throw new NoTableMatchException("no table named '" + table + "' found at dataSource");
                
                Table tableResult = results.get(0);

                // A disabled cache ignores put, so the table is still returned but not kept.
                tableCache.put(table, tableResult);

                return tableResult;

            } finally {
                // Runs on both the return and the throw paths; a SQLException from close is
                // wrapped like any other.
                if (connection != null) connection.close();
            }

        } catch (SQLException e) {
           // Wraps SQLExceptions from getConnection, extractSchema or close in the library's
           // unchecked exception.
           throw new DBIntrospectionException("exception occured while discovering base relation", e);
        }
    }

    public SQLVisitor createVisitor() {
        return new SQLVisitor(dialect);
    }

    public SQLDialect getDialect() {
        return dialect;
    }

    public void setDialect(SQLDialect dialect) {
        this.dialect = dialect;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public long getTableCacheTimoutMs() {
        return tableCacheTimoutMs;
    }

    /**
     * Replaces the cache with a new empty one, so every cached table is dropped, including any
     * cache passed to setTableCache.
     */
    public void setTableCacheTimoutMs(long tableCacheTimoutMs) {
        this.tableCacheTimoutMs = tableCacheTimoutMs;
        this.tableCache = new Cache<String, Table>(tableCacheTimoutMs);
    }

    public Cache<String, Table> getTableCache() {
        return tableCache;
    }

    public void setTableCache(Cache<String, Table> tableCache) {
        this.tableCache = tableCache;
    }

}
