/*
 * Stores and reads the application's local secret through the shared data store. insert and update
 * report success when the store returns a positive id, and reads return the first row or null.
 */
package app.cache.impl.dao;

import app.cache.api.DataStore;
import app.cache.api.CacheAccess;
import app.cache.api.dao.AppSecretDao;
import com.minonia.kraken.db.models.AppSecret;

import java.util.List;

/**
 * DAO for storing/accessing the application local secret in the local data store.
 */
public class AppSecretDaoImpl implements AppSecretDao  {

    private DataStore store;

    public AppSecretDaoImpl() {
        this.store = CacheAccess.getCache();
    }

    @Override
    public boolean insertSecret(AppSecret secret) throws Exception {
        Long id = store.insert(AppSecret.class, secret);
        return isPositive(id);
    }

    @Override
    public boolean updateSecret(AppSecret secret) throws Exception {
        // Uses the data store's store call rather than insert, and applies the same positive-id
        // test.
        Long id = store.store(AppSecret.class, secret);
        return isPositive(id);
    }

    @Override
    public AppSecret getSecret() throws Exception {
        // An empty table yields null; with several rows only the first is returned.
        List<AppSecret> results = (List<AppSecret>) store.findAll(AppSecret.class);
        return results.isEmpty() ? null : results.get(0);
    }

    private boolean isPositive(Long id) {
        return id != null && id > 0L;
    }
}
