package app.cache.impl;

import app.persist.core.store.entity.Database;
import app.persist.core.session.Session;
import app.core.data.sql.DbHandle;
import app.core.text.DateParser;

/**
 * Repository of objects responsible for management of local data persistence.
 */
public class CacheRegistry {

    /**
     * Volatile so the double-checked lock gives other threads a fully built registry.
     */
    private static volatile CacheRegistry instance = null;

    public static CacheRegistry getInstance() {
        if (instance == null) {
            synchronized (CacheRegistry.class) {
                if (instance == null) {
                    instance = new CacheRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * All fields start null. Store and repository must be set before DataStoreImpl is first used,
     * because its constructor and every entity access read them.
     */
    private CacheRegistry() {
    }

    // database store - loads the data model and opens entities for data access
    private Database store;

    // object repository for data access
    private DbHandle repository;

    // database session
    private Session session;

    public void setRepository(DbHandle repository) {
        this.repository = repository;
    }

    public Session getSession() {
        return session;
    }

    public DbHandle getRepository() {
        return repository;
    }

    public void setStore(Database store) {
        this.store = store;
    }

    public Database getStore() {
        return store;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * The session served by getSession turns stored date texts into dates with this parser.
     */
    public void setDateParser(DateParser dateParser) {
        this.session = new Session(dateParser);
    }
}
