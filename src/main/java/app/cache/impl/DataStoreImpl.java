/*
 * Persists model objects through the persistence library, using the store and repository held by
 * the CacheRegistry singleton. One instance is created lazily, and its constructor loads a JSON
 * data model that maps each persisted class to a table, its columns and its associations. Each
 * operation opens a fresh entity for the requested class through EntityAccess, attaches the
 * registry's repository, and then runs the library calls for that operation. The registry's store
 * and repository must be set before the first call, because nothing here creates them.
 */
package app.cache.impl;

import app.cache.api.DataStore;
import app.persist.core.store.entity.EntityDelete;
import app.persist.core.store.entity.EntityQuery;

import java.util.Collection;
import java.util.List;

/**
 * Implementation of the data store on top of the persistence library.
 */
public class DataStoreImpl implements DataStore {

    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DataStoreImpl instance = null;

    /**
     * Checks outside the lock so later calls skip synchronization, then checks again inside it so
     * two racing threads cannot both construct. If the constructor throws, the exception
     * propagates, instance stays null and the next call tries again.
     */
    public static DataStore getInstance() throws Exception {
        if (instance == null) {
            synchronized (DataStoreImpl.class) {
                if (instance == null) {
                    instance = new DataStoreImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Requires the registry's store to be set beforehand, since getStore is dereferenced directly.
     * The schema is loaded once per successful construction; a failure here surfaces from
     * getInstance and leaves no instance behind.
     */
    private DataStoreImpl() throws Exception {
        // load the data model into the registry's store
        CacheRegistry.getInstance().getStore().loadSchema(getDataModelContent());
    }

    // helper opening entities bound to the registry's repository
    private static class EntityAccess {
        /**
         * Opens a new entity on every call instead of caching one, so each entity gets whatever
         * repository the registry holds at that moment. A repository replaced through
         * setRepository takes effect on the next data store call.
         */
        public static <T> EntityQuery<T> openEntity(Class<T> type)  throws Exception {
            // setup entity access all calls are using
            EntityQuery<T> entity = CacheRegistry.getInstance().getStore().openEntity(type);
            // assign entity to the db instance
            entity.attach(CacheRegistry.getInstance().getRepository());
            return entity;
        }
    }

    //
    // object access
    //

    @Override
    public <T> Long store(Class<T> type, T object) throws Exception {
        // Saves the object through the entity's store call and returns the id the query reports as
        // generated. The DAOs treat a positive value as success.
        EntityQuery<T> query = EntityAccess.openEntity(type);
        query.store(object);
        return query.getGeneratedId();
    }

    @Override
    public <T> Collection<T> findAll(Class<T> type) throws Exception {
        // Loads every row of the type's table and returns the query's result collection without
        // filtering; associations are not loaded here.
        EntityQuery<T> query = EntityAccess.openEntity(type);
        query.load();
        return query.getResults();
    }

    @Override
    public <T> Collection<T> findAllWithAssociations(Class<T> type, String[] names) throws Exception {
        EntityQuery<T> query = EntityAccess.openEntity(type);
        query.load();
        // The cast assumes the query's results are a List. That same list is returned, with
        // associations filled into its elements in place.
        List<T> results = (List<T>) query.getResults();

        // With null or empty names no extra work is done, and the result equals what findAll
        // returns.
        if (names != null && names.length > 0) {
            // we have associations to load
            for (T object : results) {
                // Opens a fresh entity for each object and name pair. For 3 provisions and the
                // single name oathTokens, the entity is opened 3 more times and loadAssociation
                // runs 3 times. Each name must match an association declared for that type in the
                // data model.
                for (String name : names) {
                    EntityAccess.openEntity(type).loadAssociation(object, name);
                }
            }
        }
        return results;
    }

    @Override
    public <T> Long insert(Class<T> type, T object) throws Exception {
        EntityQuery<T> query = EntityAccess.openEntity(type);
        // Same steps as store, but calls the entity's insert; the generated id reported afterwards
        // is returned to the caller.
        query.insert(object);
        return query.getGeneratedId();
    }

    @Override
    public <T> void deleteAll(Class<T> type) throws Exception {
        // The entity opened for the type is used here as an EntityDelete to build a statement
        // covering the whole table.
        EntityDelete delete = EntityAccess.openEntity(type);
        // The statement is prepared before its SQL text is read, and that order is kept here.
        delete.prepare();
        String sql = delete.toSql();
        // The SQL runs directly on the registry's repository rather than through the entity, and
        // nothing about the deleted rows is returned.
        CacheRegistry.getInstance().getRepository().execute(sql);
    }

    /**
     * Returns the JSON data model loaded by the constructor. It declares eight classes, each with
     * its table name and attribute list; an attribute may give a columnName that differs from its
     * name (id is stored as externalId, and phoneNumber and email as value) and a
     * dbColumnDefinition. The oathTokens association links AppProvision to OathToken by appId, and
     * the DAO's findProvisions relies on that exact name. Personal links to Address, PhoneNumber
     * and Email by id. Renaming a model class or attribute requires the matching string here to
     * change.
     */
    private String getDataModelContent() {
        String dataModel = "{\n" +
                "  \"name\": \"id3\",\n" +
                "  \"version\": \"3\",\n" +
                "\n" +
                "  \"objects\":\n" +
                "          [\n" +
                "          {\n" +
                "              \"className\": \"com.minonia.kraken.db.models.AppProvision\",\n" +
                "              \"tableName\": \"app\",\n" +
                "              \"attributes\":\n" +
                "              [\n" +
                "                {\"attribName\": \"appId\", \"columnName\": \"appId\", \"dbColumnDefinition\": \"TEXT NOT NULL\"},\n" +
                "                {\"attribName\": \"client_id\", \"dbColumnDefinition\": \"TEXT NOT NULL\"},\n" +
                "                {\"attribName\": \"oathTokens\"},\n" +
                "                {\"attribName\": \"created\"},\n" +
                "                {\"attribName\": \"lastUsed\"}\n" +
                "              ],\n" +
                "              \"associations\":\n" +
                "              [\n" +
                "                { \"name\": \"oathTokens\",\n" +
                "                  \"srcAttribName\":\"appId\",\n" +
                "                  \"trgAttribName\":\"appId\",\n" +
                "                  \"object\":\"com.minonia.kraken.db.models.OathToken\"\n" +
                "                }\n" +
                "              ]\n" +
                "            },\n" +
                "            {\n" +
                "              \"className\": \"com.minonia.kraken.db.models.OathToken\",\n" +
                "              \"tableName\": \"oathTokens\",\n" +
                "              \"attributes\":\n" +
                "              [\n" +
                "                {\"attribName\": \"oathTokenId\", \"columnName\": \"oathTokenId\", \"dbColumnDefinition\": \"TEXT NOT NULL\"},\n" +
                "                {\"attribName\": \"appId\", \"columnName\": \"appId\", \"dbColumnDefinition\": \"TEXT NOT NULL\"},\n" +
                "                {\"attribName\": \"seed\"},\n" +
                "                {\"attribName\": \"digits\", \"dbColumnDefinition\": \"INTEGER\"},\n" +
                "                {\"attribName\": \"timeStepSeconds\", \"dbColumnDefinition\": \"INTEGER\"},\n" +
                "                {\"attribName\": \"hmacAlgorithm\"},\n" +
                "                {\"attribName\": \"type\"}\n" +
                "              ]\n" +
                "            },\n" +
                "            {\n" +
                "              \"className\": \"com.minonia.kraken.db.models.AppSecret\",\n" +
                "              \"tableName\": \"appSecret\",\n" +
                "              \"attributes\":\n" +
                "              [\n" +
                "                {\"attribName\": \"app_secret\", \"columnName\": \"app_secret\", \"dbColumnDefinition\": \"TEXT NOT NULL\"},\n" +
                "                {\"attribName\": \"type\", \"columnName\": \"type\", \"dbColumnDefinition\": \"TEXT NOT NULL\"},\n" +
                "                {\"attribName\": \"algorithm\", \"columnName\": \"algorithm\", \"dbColumnDefinition\": \"TEXT NOT NULL\"},\n" +
                "                {\"attribName\": \"is_enabled\", \"columnName\": \"is_enabled\", \"dbColumnDefinition\": \"TEXT NOT NULL\"}\n" +
                "              ]\n" +
                "            },\n" +
                "            {\n" +
                "              \"className\": \"com.minonia.kraken.db.models.AuthProviderSecrets\",\n" +
                "              \"tableName\": \"authProviderSecrets\",\n" +
                "              \"attributes\":\n" +
                "              [\n" +
                "                {\"attribName\": \"clientId\", \"columnName\": \"clientId\", \"dbColumnDefinition\": \"TEXT NOT NULL\"},\n" +
                "                {\"attribName\": \"clientSecret\", \"columnName\": \"clientSecret\", \"dbColumnDefinition\": \"TEXT NOT NULL\"},\n" +
                "                {\"attribName\": \"refreshToken\"},\n" +
                "                {\"attribName\": \"refreshTokenExpiresAt\"}\n" +
                "              ]\n" +
                "            },\n" +
                "            {\n" +
                "              \"className\": \"com.minonia.kraken.db.models.Personal\",\n" +
                "              \"tableName\": \"user\",\n" +
                "              \"attributes\":\n" +
                "              [\n" +
                "                {\"attribName\": \"id\", \"columnName\": \"externalId\", \"dbColumnDefinition\": \"INTEGER\"},\n" +
                "                {\"attribName\": \"name\", \"dbColumnDefinition\": \"TEXT NOT NULL\"},\n" +
                "                {\"attribName\": \"formattedaddress\"},\n" +
                "                {\"attribName\": \"address\"},\n" +
                "                {\"attribName\": \"phoneNumber\"},\n" +
                "                {\"attribName\": \"email\"},\n" +
                "                {\"attribName\": \"profilepic\"},\n" +
                "                {\"attribName\": \"dob\"}\n" +
                "              ],\n" +
                "              \"associations\":\n" +
                "              [\n" +
                "                { \"name\": \"address\",\n" +
                "                  \"srcAttribName\":\"id\",\n" +
                "                  \"trgAttribName\":\"id\",\n" +
                "                  \"object\":\"com.minonia.kraken.db.models.Address\"\n" +
                "                },\n" +
                "                { \"name\": \"phoneNumber\",\n" +
                "                  \"srcAttribName\":\"id\",\n" +
                "                  \"trgAttribName\":\"id\",\n" +
                "                  \"object\":\"com.minonia.kraken.db.models.PhoneNumber\"\n" +
                "                },\n" +
                "                { \"name\": \"email\",\n" +
                "                  \"srcAttribName\":\"id\",\n" +
                "                  \"trgAttribName\":\"id\",\n" +
                "                  \"object\":\"com.minonia.kraken.db.models.Email\"\n" +
                "                }\n" +
                "              ]\n" +
                "            },\n" +
                "            {\n" +
                "              \"className\": \"com.minonia.kraken.db.models.Address\",\n" +
                "              \"tableName\": \"address\",\n" +
                "              \"attributes\":\n" +
                "              [\n" +
                "                {\"attribName\": \"id\", \"columnName\": \"externalId\", \"dbColumnDefinition\": \"INTEGER\"},\n" +
                "                {\"attribName\": \"street\"},\n" +
                "                {\"attribName\": \"state\"},\n" +
                "                {\"attribName\": \"city\"},\n" +
                "                {\"attribName\": \"zip\"},\n" +
                "                {\"attribName\": \"country\"}\n" +
                "              ]\n" +
                "            },\n" +
                "            {\n" +
                "              \"className\": \"com.minonia.kraken.db.models.PhoneNumber\",\n" +
                "              \"tableName\": \"phonenumber\",\n" +
                "              \"attributes\":\n" +
                "              [\n" +
                "                {\"attribName\": \"id\", \"columnName\": \"externalId\", \"dbColumnDefinition\": \"INTEGER\"},\n" +
                "                {\"attribName\": \"phoneNumber\", \"columnName\": \"value\"},\n" +
                "                {\"attribName\": \"countryCode\"},\n" +
                "                {\"attribName\": \"type\"},\n" +
                "                {\"attribName\": \"isPrimary\"}\n" +
                "              ]\n" +
                "            },\n" +
                "            {\n" +
                "              \"className\": \"com.minonia.kraken.db.models.Email\",\n" +
                "              \"tableName\": \"email\",\n" +
                "              \"attributes\":\n" +
                "              [\n" +
                "                {\"attribName\": \"id\", \"columnName\": \"externalId\", \"dbColumnDefinition\": \"INTEGER\"},\n" +
                "                {\"attribName\": \"email\", \"columnName\": \"value\"},\n" +
                "                {\"attribName\": \"isPrimary\"},\n" +
                "                {\"attribName\": \"type\"}\n" +
                "              ]\n" +
                "            }\n" +
                "          ]\n" +
                "}";
        // Builds the same text on every call; the constructor is its only caller.
        return dataModel;
    }
}
