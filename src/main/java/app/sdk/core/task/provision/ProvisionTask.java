/*
 * Sends a provisioning request through the provisioning service, with this task as the service
 * callback. The service's reply is handed on to a second task, and failures go straight to the
 * caller.
 */
package app.sdk.core.task.provision;

import provision.api.ProvisionServices;
import provision.auth.ProvisionAuth;
import app.task.BackgroundTask;
import app.task.ResultCallback;

import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.ResponseModel;
import com.minonia.kraken.models.provision.ProvisionRequest;
import com.minonia.kraken.network.models.ClientApp;

/**
 * Sends the provision request and hands the returned ClientApp to app.task.provision.ProvisionTask with the same
 * callback; this task never calls onSuccess itself.
 */
public class ProvisionTask extends BackgroundTask implements provision.api.ResultCallback {

    private ProvisionRequest request;
    private ResultCallback callback;
    private ProvisionAuth session;

    public ProvisionTask(ProvisionRequest request, ProvisionAuth session, ResultCallback callback) {
        this.request = request;
        this.callback = callback;
        this.session = session;
    }

    @Override
    public <T extends ResponseModel> void onSuccess(T responseModel) {
        // The reply is assumed to be a ClientApp; any other type throws a ClassCastException here.
        ClientApp clientApp = (ClientApp) responseModel;
        app.task.provision.ProvisionTask task = new app.task.provision.ProvisionTask(clientApp, callback);
        // The second task receives the original callback, so the caller's result comes from it.
        task.execute();
    }

    @Override
    public void run() {
        // Unlike the drift task, no session-expiry check happens before the call.
        ProvisionServices.getService().provision(request, session, this);
    }

    @Override
    public <T extends ErrorModel> void onError(T errorModel) {
        callback.onError(errorModel);
    }
}
