/*
 * Checks a passcode against the stored secret. When the passcode matches and the secret is valid,
 * the stored secret is replaced by a fresh hash of that same passcode. The response reports either
 * the update result or the match result.
 */
package app.passcode.task;

import app.cache.api.dao.AppSecretDao;
import app.cache.impl.dao.AppSecretDaoImpl;
import app.common.AppContext;
import app.sdk.core.passcode.PasscodeStore;
import app.task.BackgroundTask;
import app.task.ResultCallback;

import com.minonia.kraken.db.models.AppSecret;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.passcode.AppPassCodeResponse;

import java.util.Arrays;

public class PasscodeChangeTask extends BackgroundTask {

    private ResultCallback callback;
    private char[] passcode;

    public PasscodeChangeTask(char [] passcode, ResultCallback callback) {
        this.callback = callback;
        this.passcode = passcode;
    }

    @Override
    public void run() {
        try {
            AppSecretDao dao = new AppSecretDaoImpl();
            AppSecret secret = dao.getSecret();
            PasscodeStore secretStore = AppContext.getInstance().getAppHost().getPasscodeStore();
            boolean isMatched = secretStore.verifyPasscode(passcode, secret);
            // Both checks must pass before anything is written.
            if (isMatched && secretStore.isSecretValid(secret)) {
                AppSecret newSecret = secretStore.hashPasscode(passcode);
                // Keeping the enabled flag and type means only the hash data changes.
                newSecret.setIs_enabled(secret.getIs_enabled());
                newSecret.setType(secret.getType());
                boolean isUpdated = dao.updateSecret(newSecret);
                // The field holds the caller's array, so this zeroes the caller's passcode once it
                // has been hashed and stored.
                Arrays.fill(passcode, '\0');
                callback.onSuccess(new AppPassCodeResponse(isUpdated));
                return;
            }
            // This is reached when verification or validity fails, and the response carries the
            // match result.
            callback.onSuccess(new AppPassCodeResponse(isMatched));
        } catch (Exception exception) {
            callback.onError(ErrorModel.create(ErrorModel.mapDBErrors(exception), exception));
        }
    }
}
