/*
 * Interface for the single authentication provider secrets record: insert it, update it, and read
 * it back, each reporting success or failing with an exception.
 */
package app.cache.api.dao;

import com.minonia.kraken.db.models.AuthProviderSecrets;

/**
 * DAO for storing authentication provider secrets.
 */
public interface AuthProviderSecretsDao {

    boolean insertSecrets(AuthProviderSecrets secrets) throws Exception;

    boolean updateSecrets(AuthProviderSecrets secrets) throws Exception;

    AuthProviderSecrets getSecrets() throws Exception;
}
