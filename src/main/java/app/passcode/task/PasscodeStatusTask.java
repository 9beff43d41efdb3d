/*
 * Reports whether passcode protection is on, based on the stored secret's enabled flag.
 */
package app.passcode.task;

import app.cache.impl.dao.AppSecretDaoImpl;
import app.task.BackgroundTask;
import app.task.ResultCallback;

import com.minonia.kraken.db.models.AppSecret;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.passcode.AppPassCodeResponse;

public class PasscodeStatusTask extends BackgroundTask {

    private ResultCallback callback;

    public PasscodeStatusTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            AppSecret secret = new AppSecretDaoImpl().getSecret();
            // A missing secret counts as disabled. The flag must equal "true" exactly, as written
            // by the save and toggle tasks.
            boolean isEnabled = (secret != null && secret.getIs_enabled().equals(Boolean.TRUE.toString()));

            callback.onSuccess(new AppPassCodeResponse(isEnabled));
        } catch (Exception exception) {
            callback.onError(ErrorModel.create(ErrorModel.mapDBErrors(exception), exception));
        }
    }
}
