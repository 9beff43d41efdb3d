package app.persist.core.store.entity;

/**
 * Stand-in for the persistence library's delete: the SQL that empties an entity's table.
 */
public interface EntityDelete {
    void prepare() throws Exception;

    String toSql();
}
