package app.cache.api.dao;

import com.minonia.kraken.db.models.AppSecret;

/**
 * DAO for storing the application local secret in the local data store.
 */
public interface AppSecretDao {

    /**
     * True only when the store reports a positive id.
     */
    boolean insertSecret(AppSecret secret) throws Exception;

    boolean updateSecret(AppSecret secret) throws Exception;

    AppSecret getSecret() throws Exception;
}
