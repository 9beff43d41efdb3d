/*
 * Stores and reads the authentication provider secrets through the shared data store obtained from
 * CacheAccess. Writes report success only when the returned id is positive, and reads return the
 * first row or null.
 */
package app.cache.impl.dao;

import app.cache.api.DataStore;
import app.cache.api.CacheAccess;
import app.cache.api.dao.AuthProviderSecretsDao;
import com.minonia.kraken.db.models.AuthProviderSecrets;

import java.util.List;

/**
 * DAO for storing authentication provider secrets.
 */
public class AuthProviderSecretsDaoImpl implements AuthProviderSecretsDao  {

    private DataStore store;

    public AuthProviderSecretsDaoImpl() {
        // Null here if CacheAccess could not create the data store.
        this.store = CacheAccess.getCache();
    }

    @Override
    public boolean insertSecrets(AuthProviderSecrets secrets) throws Exception {
        Long id = store.insert(AuthProviderSecrets.class, secrets);
        return isPositive(id);
    }

    @Override
    public boolean updateSecrets(AuthProviderSecrets secrets) throws Exception {
        // Calls the data store's store method, whereas insertSecrets calls insert; both pass the
        // result through isPositive.
        Long id = store.store(AuthProviderSecrets.class, secrets);
        return isPositive(id);
    }

    @Override
    public AuthProviderSecrets getSecrets() throws Exception {
        // With several rows, only the first in result order is returned.
        List<AuthProviderSecrets> results = (List<AuthProviderSecrets>) store.findAll(AuthProviderSecrets.class);
        return results.isEmpty() ? null : results.get(0);
    }

    private boolean isPositive(Long id) {
        return id != null && id > 0L;
    }
}
