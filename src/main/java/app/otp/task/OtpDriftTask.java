/*
 * Background task that asks the provisioning service to resynchronise the stored TOTP token's
 * clock drift. run checks the session, reads the app id and TOTP token id from the local provision
 * store, and passes this task to syncDrift as the callback. The service's reply is reduced to a
 * boolean response for the caller's callback, and every error path ends in onError.
 */
package app.otp.task;

import provision.api.ProvisionServices;
import provision.auth.ProvisionAuth;
import app.cache.api.dao.AppProvisionDao;
import app.cache.impl.dao.AppProvisionDaoImpl;
import app.task.BackgroundTask;
import app.task.ResultCallback;

import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.ResponseModel;
import com.minonia.kraken.models.otp.SyncOtpDriftRequest;
import com.minonia.kraken.models.otp.SyncOtpDriftResponse;
import com.minonia.kraken.network.models.OathTokenValue;

public class OtpDriftTask extends BackgroundTask implements provision.api.ResultCallback {

    private SyncOtpDriftRequest request;
    private ProvisionAuth session;
    private ResultCallback callback;

    public OtpDriftTask(SyncOtpDriftRequest request, ProvisionAuth session, ResultCallback callback) {
        this.session = session;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public <T extends ResponseModel> void onSuccess(T responseModel) {
        // The reply is assumed to be an OathTokenValue. The sync counts as successful only when
        // both the passcode and the token time came back.
        OathTokenValue value = (OathTokenValue) responseModel;
        callback.onSuccess(new SyncOtpDriftResponse(
                value.getOneTimePasscode() != null && value.getTokenTime() != null));
    }

    @Override
    public void run() {
        try {
            // An expired session is reported without any lookup or network call.
            if (session.isExpired()) {
                onError(ErrorModel.GeneralErrors.ACCESS_TOKEN_EXPIRED);
                return;
            }

            AppProvisionDao dao = new AppProvisionDaoImpl();
            String appId = dao.findProvision().getAppId();
            String totpTokenId = dao.findTotpTokenId(appId);
            // If either id is missing, no request is sent and NO_RECORD_FOUND is reported.
            if (appId != null && totpTokenId != null) {
                ProvisionServices.getService().syncDrift(
                        request, session, appId, totpTokenId, this);
            } else {
                onError(ErrorModel.DatabaseErrors.NO_RECORD_FOUND);
            }
        } catch (Exception ex) {
            // Any exception from the lookups or the call is mapped to a database-style error code
            // and passed on.
            onError(ErrorModel.create(ErrorModel.mapDBErrors(ex), ex));
        }
    }

    @Override
    public <T extends ErrorModel> void onError(T errorModel) {
        callback.onError(errorModel);
    }
}
