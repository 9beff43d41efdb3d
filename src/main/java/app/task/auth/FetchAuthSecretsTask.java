/*
 * Reads the stored auth provider secrets and reports them through the callback, flagged incomplete
 * when the client id or secret is empty or the refresh token has expired. A missing record is
 * reported as NO_RECORD_FOUND, and any exception is mapped to a database error through ErrorModel.
 */
package app.task.auth;

import android.text.TextUtils;

import app.cache.impl.dao.AuthProviderSecretsDaoImpl;
import app.task.BackgroundTask;
import app.task.ResultCallback;
import app.util.ExpiryUtils;

import com.minonia.kraken.db.models.AuthProviderSecrets;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.authsecrets.AuthSecretsResponse;

/**
 * Fetch auth secrets
 */
public class FetchAuthSecretsTask extends BackgroundTask {
    private ResultCallback callback;

    public FetchAuthSecretsTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            AuthProviderSecrets authSecrets = new AuthProviderSecretsDaoImpl().getSecrets();
            if (authSecrets != null) {
                callback.onSuccess(new AuthSecretsResponse(authSecrets, isIncomplete(authSecrets)));
            } else {
                callback.onError(ErrorModel.DatabaseErrors.NO_RECORD_FOUND);
            }
        } catch (Exception e) {
            callback.onError(com.minonia.kraken.models.ErrorModel.create(ErrorModel.mapDBErrors(e), e));
        }
    }

    /**
     * True when either credential is null or empty, or when ExpiryUtils judges the stored refresh
     * token expiry to have passed.
     */
    private boolean isIncomplete(AuthProviderSecrets authSecrets) {
        return TextUtils.isEmpty(authSecrets.getClientId()) ||
                TextUtils.isEmpty(authSecrets.getClientSecret()) ||
                ExpiryUtils.isExpired(authSecrets.getRefreshTokenExpiresAt());
    }
}
