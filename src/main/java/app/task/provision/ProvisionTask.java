/*
 * Converts a network ClientApp into a database AppProvision, copying each of its OATH tokens into
 * a database OathToken tagged with the app id, then saves it. The save result is written to the
 * shared service config as isAppProvisioned, and the callback gets the app and client ids. The
 * mapping runs outside the try block, so only failures from saving, config access or the callback
 * reach onError.
 */
package app.task.provision;

import app.cache.impl.dao.AppProvisionDaoImpl;
import app.common.AppContext;
import app.task.BackgroundTask;
import app.task.ResultCallback;

import com.minonia.kraken.db.models.AppProvision;
import com.minonia.kraken.db.models.OathToken;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.provision.ProvisionResponse;
import com.minonia.kraken.network.models.ClientApp;

import java.util.ArrayList;
import java.util.List;

public class ProvisionTask extends BackgroundTask {
    private ResultCallback callback;
    private ClientApp app;

    public ProvisionTask(ClientApp app, ResultCallback callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public void run() {
        AppProvision provision = new AppProvision();
        provision.setAppId(app.getId());
        provision.setClient_id(app.getClientId());
        provision.setCreated(app.getCreated());
        provision.setLastUsed(app.getLastUsed());

        List<OathToken> oathTokens = new ArrayList<>();
        // Fully qualified because the database OathToken is imported under the same simple name.
        for(com.minonia.kraken.network.models.OathToken networkToken : app.getOathTokens()){
            OathToken dbToken = new OathToken();
            dbToken.setOathTokenId(networkToken.getId());
            // Each token takes the app id so it links back to its owning provision.
            dbToken.setAppId(app.getId());
            dbToken.setDigits(networkToken.getDigits());
            dbToken.setSeed(networkToken.getSeed());
            dbToken.setTimeStepSeconds(networkToken.getTimeStepSeconds());
            dbToken.setType(networkToken.getType());
            dbToken.setHmacAlgorithm(networkToken.getHmacAlgorithm());
            
            oathTokens.add(dbToken);
        }
        provision.setOathTokens(oathTokens);

        try {
            boolean operationSuccess = new AppProvisionDaoImpl().saveProvision(provision);
            // Needs AppContext to hold an ApiConfigProvider before this task runs; the flag is
            // false when the save returns false without throwing.
            AppContext.getInstance().getApiConfig().getServiceConfig().put("isAppProvisioned", operationSuccess);
            // Reports success even when saveProvision returned false; only the config flag records
            // that outcome.
            callback.onSuccess(new ProvisionResponse(provision.getAppId(), provision.getClient_id()));
        } catch (Exception e) {
            callback.onError(ErrorModel.create(ErrorModel.mapDBErrors(e), e));
        }
    }
}
