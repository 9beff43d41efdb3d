/*
 * Stores a new passcode as the app secret. The secret is inserted when none exists and updated
 * otherwise. Each saved secret is hashed by the host's passcode store, enabled, and typed
 * PASSCODE6.
 */
package app.passcode.task;

import app.cache.api.dao.AppSecretDao;
import app.cache.impl.dao.AppSecretDaoImpl;
import app.common.AppContext;
import app.sdk.core.passcode.PasscodeStore;
import app.sdk.core.passcode.SecretType;
import app.task.BackgroundTask;
import app.task.ResultCallback;

import com.minonia.kraken.db.models.AppSecret;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.passcode.AppPassCodeResponse;

import java.util.Arrays;

public class PasscodeSaveTask extends BackgroundTask {

    private ResultCallback callback;
    private char[] passcode;
    private PasscodeStore secretStore;

    public PasscodeSaveTask(char[] passcode, ResultCallback callback) {
        this.callback = callback;
        this.passcode = passcode;
        // The store is fetched at construction, so AppContext must have its host ready before this
        // task is created.
        this.secretStore =AppContext.getInstance().getAppHost().getPasscodeStore();
    }

    private AppSecret createSecret(char[] passcode) {
        AppSecret secret = secretStore.hashPasscode(passcode);
        // The flag is written as the string "true", the form the status task compares against.
        secret.setIs_enabled(Boolean.TRUE.toString());
        secret.setType(SecretType.PASSCODE6.name());
        return secret;
    }

    @Override
    public void run() {
        try {
            AppSecretDao dao = new AppSecretDaoImpl();
            AppSecret existingSecret = dao.getSecret();
            // Either branch builds a new hashed secret; they differ only in whether a row is
            // inserted or updated.
            boolean isSaved = (existingSecret == null) ? dao.insertSecret(createSecret(passcode)) :
                    dao.updateSecret(createSecret(passcode));

            // The field refers to the caller's array, so the caller's passcode is zeroed after
            // saving. An exception before this point leaves it intact.
            Arrays.fill(passcode, '\0');
            callback.onSuccess(new AppPassCodeResponse(isSaved));
        } catch (Exception exception) {
            callback.onError(ErrorModel.create(ErrorModel.mapDBErrors(exception), exception));
        }
    }
}
