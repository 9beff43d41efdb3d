package app.persist.core.store.entity;

import app.core.data.sql.DbHandle;

import java.util.Collection;

/**
 * Stand-in for the persistence library's entity access: reads and writes the objects of one class
 * of the data model through the handle it is attached to.
 */
public interface EntityQuery<T> extends EntityDelete {
    void attach(DbHandle handle);

    /** Adds the object as a new row. */
    void insert(T object) throws Exception;

    /** Saves the one object of a single-record table: updates its first row, or inserts one. */
    void store(T object) throws Exception;

    /** The row id of the last insert or store. */
    Long getGeneratedId();

    /** Reads all rows, in row order. */
    void load() throws Exception;

    /** What load read, as a List. */
    Collection<T> getResults();

    /** Sets the named association of the object to its target objects. */
    void loadAssociation(Object object, String name) throws Exception;
}
