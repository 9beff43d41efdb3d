package app.cache.api;

import app.cache.impl.DataStoreImpl;

/**
 * Static factory for data store instances.
 */
public class CacheAccess {

    /**
     * Returns null instead of throwing when the store cannot be built, and DAOs keep that null.
     */
    public static DataStore getCache() {
        try {
            return DataStoreImpl.getInstance();
        } catch (Exception e) {
            return null;
        }
    }

}
