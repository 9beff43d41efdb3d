/*
 * Sends one provisioning request built from device and app attributes, authorized by the given
 * ProvisionAuth, and publishes the full server response through LiveData. Failures become a
 * user-facing message in errorMessage.
 */
package com.minonia.authenticator.viewmodel;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.ResponseModel;
import com.minonia.kraken.models.provision.Attributes;
import com.minonia.kraken.models.provision.ProvisionRequest;
import com.minonia.kraken.models.provision.ProvisionResponse;

import provision.auth.ProvisionAuth;
import app.task.ResultCallback;
import app.sdk.core.task.provision.ProvisionTask;

public class ProvisionViewModel extends BaseViewModel {

    private MutableLiveData<ProvisionResponse> provisionResponse = new MutableLiveData<>();


    public ProvisionViewModel(Application application) {
        super(application);
    }

    /**
     * OS make and model are fixed strings, hardware fields and OS release come from
     * android.os.Build, and the app version is a literal.
     */
    private Attributes buildAttributes() {
        Attributes attributes = new Attributes();
        attributes.setOsMake("google");
        attributes.setOsModel("android");
        attributes.setHwMake(Build.MANUFACTURER);
        attributes.setHwModel(Build.MODEL);
        attributes.setHwSerial(Build.SERIAL);
        attributes.setOsVersion(Build.VERSION.RELEASE);
        attributes.setAppVersion("1.8.0");
        return attributes;
    }

    public MutableLiveData<ProvisionResponse> getProvisionResponse() {
        return provisionResponse;
    }

    public void requestProvisioning(ProvisionAuth provisionAuth) {
        // A new request and attribute set is built on each call; the whole response object, not
        // just a flag, is posted.
        ProvisionTask provisionTask = new ProvisionTask(new ProvisionRequest(buildAttributes()),
                provisionAuth, new ResultCallback() {
            @Override
            public <T extends ResponseModel> void onSuccess(T response) {
                ProvisionResponse provisionResponse = (ProvisionResponse) response;
                ProvisionViewModel.this.provisionResponse.postValue(provisionResponse);
            }

            @Override
            public <T extends ErrorModel> void onError(T errorModel) {
                Log.e("PROVISIONING",errorModel.getErrorCode()+" : "+errorModel.getErrorDescription());
                // An error equal to NetworkErrors.NETWORK gets the network hint; every other error
                // asks the user to log in again.
                errorMessage.postValue(errorModel.equals(ErrorModel.NetworkErrors.NETWORK) ?
                        "Network failed. Check your network settings." :
                        "Something went wrong, please login again.");
            }
        });
        provisionTask.execute();
    }
}
