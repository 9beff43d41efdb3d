/*
 * Switches the stored secret's enabled flag on or off and reports whether the update was written.
 */
package app.passcode.task;

import app.cache.api.dao.AppSecretDao;
import app.cache.impl.dao.AppSecretDaoImpl;
import app.task.BackgroundTask;
import app.task.ResultCallback;

import com.minonia.kraken.db.models.AppSecret;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.passcode.AppPassCodeResponse;

public class PasscodeToggleTask extends BackgroundTask {

    private ResultCallback callback;
    private boolean enabled;

    public PasscodeToggleTask(boolean enabled, ResultCallback callback) {
        this.callback = callback;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        try {
            AppSecretDao dao = new AppSecretDaoImpl();
            AppSecret secret = dao.getSecret();
            boolean isUpdated = false;
            // With no stored secret nothing is written, and false is reported.
            if (secret != null) {
                // The flag is stored as the string "true" or "false", the values the status task
                // compares against.
                secret.setIs_enabled(enabled ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
                isUpdated = dao.updateSecret(secret);
            }
            callback.onSuccess(new AppPassCodeResponse(isUpdated));
        } catch (Exception exception) {
            callback.onError(ErrorModel.create(ErrorModel.mapDBErrors(exception), exception));
        }
    }
}
