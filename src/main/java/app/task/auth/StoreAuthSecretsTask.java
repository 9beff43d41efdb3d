/*
 * Saves a first set of client credentials, the client id and secret, only when no auth secrets are
 * stored yet. Both outcomes go to onSuccess with a success flag, which is false when a record
 * already existed; onError is reached only through exceptions, mapped by ErrorModel.
 */
package app.task.auth;

import app.cache.api.dao.AuthProviderSecretsDao;
import app.cache.impl.dao.AuthProviderSecretsDaoImpl;
import app.task.BackgroundTask;
import app.task.ResultCallback;

import com.minonia.kraken.db.models.AuthProviderSecrets;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.authsecrets.AuthSecrets;
import com.minonia.kraken.models.authsecrets.AuthSecretsSuccessResponse;

public class StoreAuthSecretsTask  extends BackgroundTask {
    private ResultCallback callback;
    private AuthSecrets secrets;

    public StoreAuthSecretsTask(AuthSecrets secrets, ResultCallback callback) {
        this.callback = callback;
        this.secrets = secrets;
    }

    @Override
    public void run() {
        try {
            // The new record carries only the client id and secret, so the refresh token and its
            // expiry stay unset until a refresh writes them.
            AuthProviderSecrets authSecrets = new AuthProviderSecrets();
            authSecrets.setClientId(secrets.getClientId());
            authSecrets.setClientSecret(secrets.getClientSecret());

            AuthProviderSecretsDao authSecretsDAO = new AuthProviderSecretsDaoImpl();
            // Writes only when no secrets are stored yet. If a record already exists, nothing is
            // written and the store is reported as unsuccessful.
            if (authSecretsDAO.getSecrets() == null) {
                boolean operationSuccess = authSecretsDAO.updateSecrets(authSecrets);
                callback.onSuccess(new AuthSecretsSuccessResponse(operationSuccess));
            } else {
                callback.onSuccess(new AuthSecretsSuccessResponse(false));
            }
        } catch (Exception e) {
            callback.onError(ErrorModel.create(ErrorModel.mapDBErrors(e), e));
        }
    }
}
