package app.persist.core.store.entity;

import app.core.data.sql.DbHandle;

/**
 * Stand-in for the persistence library's object store: it learns the data model and opens
 * entities, each of which reads and writes one class's table through a DbHandle.
 */
public interface Database {
    void attach(DbHandle handle);

    void loadSchema(String dataModel) throws Exception;

    <T> EntityQuery<T> openEntity(Class<T> type) throws Exception;
}
