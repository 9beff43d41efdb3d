/*
 * Runs the auth-secret tasks one after another through one TaskResult and reads the stored record
 * back with FetchAuthSecretsTask. The tests expect the client ID and secret to be stored once,
 * with any later store refused. A refresh must change only the refresh token and its expiry on
 * that same record.
 */
package app.task.auth;

import static app.task.TaskResult.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.cache.api.CacheAccess;
import app.cache.impl.dao.AuthProviderSecretsDaoImpl;
import app.task.TaskResult;
import app.util.ExpiryUtils;

import com.minonia.kraken.db.models.AuthProviderSecrets;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.authsecrets.AuthSecrets;
import com.minonia.kraken.models.authsecrets.AuthSecretsResponse;
import com.minonia.kraken.models.authsecrets.AuthSecretsSuccessResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthTasksTest {
    private final TaskResult result = new TaskResult();

    /**
     * Builds task input whose client secret comes from the ID, so "client-1" gives
     * "client-1-secret". Refresh input passes a null ID because it carries no client.
     */
    private static AuthSecrets secrets(String clientId, String refreshToken, int expiry) {
        AuthSecrets secrets = new AuthSecrets();
        secrets.setClientId(clientId);
        secrets.setClientSecret(clientId + "-secret");
        secrets.setRefreshToken(refreshToken);
        secrets.setRefreshTokenExpiry(expiry);
        return secrets;
    }

    private AuthSecretsResponse fetch() throws Exception {
        return run(new FetchAuthSecretsTask(result), result);
    }

    @Test
    public void clientCredentialsAreStoredOnlyOnce() throws Exception {
        // On an empty store the fetch reports the NO_RECORD_FOUND error constant itself, so the
        // check compares the report with that enum value.
        assertEquals(ErrorModel.DatabaseErrors.NO_RECORD_FOUND, run(new FetchAuthSecretsTask(result), result));

        AuthSecretsSuccessResponse stored = run(new StoreAuthSecretsTask(secrets("client-1", null, 0), result), result);
        assertTrue(stored.isSuccess());
        stored = run(new StoreAuthSecretsTask(secrets("client-2", null, 0), result), result);
        // A second client is refused while one is stored, and the fetch below shows that the first
        // one is kept.
        assertFalse(stored.isSuccess());

        AuthSecretsResponse response = fetch();
        assertEquals("client-1", response.getClientId());
        assertEquals("client-1-secret", response.getClientSecret());
        // Auth is still required because no refresh token has been stored yet.
        assertTrue(response.isAuthRequired());
    }

    @Test
    public void refreshReplacesTokenAndExpiryOnTheStoredRecord() throws Exception {
        run(new StoreAuthSecretsTask(secrets("client-1", null, 0), result), result);

        AuthSecretsSuccessResponse refreshed = run(new RefreshTokenTask(secrets(null, "refresh-1", 0), result), result);
        assertTrue(refreshed.isSuccess());
        AuthSecretsResponse response = fetch();
        assertFalse(response.isAuthRequired());
        assertEquals("refresh-1", response.getRefreshToken());
        assertEquals("client-1", response.getClientId());
        String expiry = new AuthProviderSecretsDaoImpl().getSecrets().getRefreshTokenExpiresAt();
        // Refresh input with expiry 0 must still leave an expiry later than getExpiryDate(2592000
        // - 60). The dates are compared as strings, and the 60 leaves slack for time that passes
        // between the task and this line.
        assertTrue(expiry.compareTo(ExpiryUtils.getExpiryDate(2592000 - 60)) > 0);

        // An expiry of -60 puts the stored expiry in the past. The fetch below must then demand
        // auth and report the token expired, while still returning the new token.
        run(new RefreshTokenTask(secrets(null, "refresh-2", -60), result), result);
        response = fetch();
        assertTrue(response.isAuthRequired());
        assertTrue(response.hasRefreshTokenExpired());
        assertEquals("refresh-2", response.getRefreshToken());
        // Two refreshes must leave a single row, so a refresh updates the record in place instead
        // of inserting a new one.
        assertEquals(1, CacheAccess.getCache().findAll(AuthProviderSecrets.class).size());
    }
}
