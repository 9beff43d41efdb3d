package app.cache.api;

import java.util.Collection;

/**
 * A local database used for local persistence of application data.
 */
public interface DataStore {

    /**
     * Stores an object in the local database.
     *
     * @param type type of persistent object we are storing
     * @param object stored object declared in the data model
     * @return result reported by the persistence layer, positive on success
     * @throws Exception if the persistence layer fails
     */
    <T> Long store(Class<T> type, T object) throws Exception;

    /**
     * Find all objects stored in the local database.
     *
     * @param type type of persistent object we are looking for
     * @return list of objects stored in the database
     * @throws Exception if the persistence layer fails
     */
    <T> Collection<T> findAll(Class<T> type) throws Exception;

    /**
     * Return table content with its associated tables.
     *
     * @param type type of persistent object we are looking for
     * @param associationNames names of the associations to load for each object found
     * @throws Exception if the persistence layer fails
     */
    <T> Collection<T> findAllWithAssociations(Class<T> type, String[] associationNames) throws Exception;

    /**
     * Inserts an object in the local database.
     *
     * @param type type of persistent object we are inserting
     * @param object inserted object declared in the data model
     * @return result reported by the persistence layer, positive on success
     * @throws Exception if the persistence layer fails
     */
    <T>Long insert(Class<T>type, T object) throws Exception;

    /**
     * Deletes all objects of given type in the local database.
     *
     * @param type type of persistent object we are deleting
     * @throws Exception if the persistence layer fails
     */
    <T> void deleteAll(Class<T> type) throws Exception;
}
