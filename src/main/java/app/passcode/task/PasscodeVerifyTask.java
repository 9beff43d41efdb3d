/*
 * Background task that loads the stored secret and asks the host's PasscodeStore whether the
 * passcode matches it. The answer goes to the callback as an AppPassCodeResponse.
 */
package app.passcode.task;

import app.cache.impl.dao.AppSecretDaoImpl;
import app.common.AppContext;
import app.task.BackgroundTask;
import app.task.ResultCallback;

import com.minonia.kraken.db.models.AppSecret;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.passcode.AppPassCodeResponse;

import java.util.Arrays;

/**
 * Checks a passcode against the stored secret without changing it; reports false when no secret
 * is stored.
 */
public class PasscodeVerifyTask extends BackgroundTask {

    private ResultCallback callback;
    private char[] passcode;

    public PasscodeVerifyTask(char[] passcode, ResultCallback callback) {
        this.callback = callback;
        this.passcode = passcode;
    }

    @Override
    public void run() {
        try {
            // May be null when nothing is stored; the store's verifyPasscode then gives false.
            AppSecret secret = new AppSecretDaoImpl().getSecret();
            boolean isMatched = AppContext.getInstance().getAppHost().getPasscodeStore()
                    .verifyPasscode(passcode, secret);
            // Overwrites the caller's own array with NUL characters once it has been checked, so
            // the caller must not read it after this task runs.
            Arrays.fill(passcode, '\0');
            callback.onSuccess(new AppPassCodeResponse(isMatched));
        } catch (Exception exception) {
            // Any exception, from the lookup or the store, is turned into an ErrorModel through
            // mapDBErrors.
            callback.onError(ErrorModel.create(ErrorModel.mapDBErrors(exception), exception));
        }
    }
}
