/*
 * Replaces the refresh token and its expiry in the stored auth secrets and reports whether the
 * update succeeded. An existing record is required: with none it reports NO_RECORD_FOUND and
 * writes nothing, and the other stored fields are kept as read.
 */
package app.task.auth;

import app.cache.api.dao.AuthProviderSecretsDao;
import app.cache.impl.dao.AuthProviderSecretsDaoImpl;
import app.task.BackgroundTask;
import app.task.ResultCallback;
import app.util.ExpiryUtils;

import com.minonia.kraken.db.models.AuthProviderSecrets;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.authsecrets.AuthSecrets;
import com.minonia.kraken.models.authsecrets.AuthSecretsSuccessResponse;

public class RefreshTokenTask extends BackgroundTask {
    private ResultCallback callback;
    private AuthSecrets secrets;

    public RefreshTokenTask(AuthSecrets secrets, ResultCallback callback) {
        this.callback = callback;
        this.secrets = secrets;
    }

    @Override
    public void run() {
        try {
            AuthProviderSecretsDao authSecretsDAO = new AuthProviderSecretsDaoImpl();
            AuthProviderSecrets authSecrets = authSecretsDAO.getSecrets();
            if (authSecrets != null) {
                authSecrets.setRefreshToken(secrets.getRefreshToken());
                authSecrets.setRefreshTokenExpiresAt(computeExpiry(secrets.getRefreshTokenExpiry()));

                // onSuccess fires even when updateSecrets returns false; callers must read the
                // flag from the response.
                boolean operationSuccess = authSecretsDAO.updateSecrets(authSecrets);
                callback.onSuccess(new AuthSecretsSuccessResponse(operationSuccess));
            } else {
                callback.onError(ErrorModel.DatabaseErrors.NO_RECORD_FOUND);
            }
        } catch (Exception e) {
            callback.onError(ErrorModel.create(ErrorModel.mapDBErrors(e), e));
        }
    }

    /**
     * A lifetime of zero counts as unset and becomes 2592000 seconds, which is 30 × 86400; any
     * other value, such as 3600, passes through unchanged.
     */
    private String computeExpiry(int refreshTokenExpiry) {
        return ExpiryUtils.getExpiryDate(refreshTokenExpiry == 0 ? 2592000 : refreshTokenExpiry); // 30 days.
    }

}
