/*
 * Wraps the PIN tasks behind LiveData: each public action builds one task with a ResultCallback,
 * executes it, and on success posts the response's isSuccess flag to the matching holder.
 * postValue lets the callbacks run on any thread. Only setPassCode reports failures through
 * errorMessage; every other action only logs its errors, so its observers simply receive nothing.
 */
package com.minonia.authenticator.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.minonia.authenticator.livedata.SingleLiveEvent;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.ResponseModel;
import com.minonia.kraken.models.passcode.AppPassCodeResponse;

import app.task.ResultCallback;
import app.passcode.task.PasscodeChangeTask;
import app.passcode.task.PasscodeSaveTask;
import app.passcode.task.PasscodeStatusTask;
import app.passcode.task.PasscodeToggleTask;
import app.passcode.task.PasscodeVerifyTask;

public class PassCodeViewModel extends BaseViewModel {

    /**
     * Result of setPassCode, observed by the dashboard's observeSaveSuccess.
     */
    private MutableLiveData<Boolean> passCodeSetResult = new MutableLiveData<>();
    private MutableLiveData<Boolean> passCodeToggleResult = new MutableLiveData<>();
    private MutableLiveData<Boolean> passCodeChangeResult = new MutableLiveData<>();
    private MutableLiveData<Boolean> passCodeStatusResult = new MutableLiveData<>();
    /**
     * One-shot events; the required and result events are posted by checkValidationRequired and
     * validateSecret below.
     */
    private SingleLiveEvent<Boolean> validationRequiredEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> validationResultEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> secretEntryEvent = new SingleLiveEvent<>();

    public PassCodeViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getPassCodeSetResult() {
        return passCodeSetResult;
    }

    public MutableLiveData<Boolean> getPassCodeChangeResult() {
        return passCodeChangeResult;
    }

    /**
     * The PIN goes to PasscodeSaveTask as a char array; success posts isSuccess, so false can
     * still arrive, while an error posts a fixed message and leaves passCodeSetResult untouched.
     */
    public void setPassCode(char[] pinArray) {
        PasscodeSaveTask saveTask = new PasscodeSaveTask(pinArray, new ResultCallback() {

            @Override
            public <T extends ResponseModel> void onSuccess(T response) {
                // The response is cast to AppPassCodeResponse; any other subtype would throw
                // ClassCastException.
                AppPassCodeResponse appPassCodeResponse = (AppPassCodeResponse) response;
                passCodeSetResult.postValue(appPassCodeResponse.isSuccess());
            }

            @Override
            public <T extends ErrorModel> void onError(T errorModel) {
                Log.e("APP_SECRET_VIEW_MODEL", errorModel.getErrorCode() + " : " + errorModel.getErrorDescription());
                // The dashboard's observeErrorMessage shows this in a dialog whose OK turns the
                // PIN switch off.
                errorMessage.postValue("Unable to set PIN, please try again.");
            }
        });
        saveTask.execute();
    }

    /**
     * Runs PasscodeStatusTask and posts its success flag to passCodeStatusResult, which the
     * dashboard uses to set the PIN switch.
     */
    public void checkPassCodeStatus() {
        PasscodeStatusTask passcodeStatusTask = new PasscodeStatusTask(new ResultCallback() {
            @Override
            public <T extends ResponseModel> void onSuccess(T response) {
                AppPassCodeResponse appPassCodeResponse = (AppPassCodeResponse) response;
                passCodeStatusResult.postValue(appPassCodeResponse.isSuccess());
            }

            @Override
            public <T extends ErrorModel> void onError(T errorModel) {
                // Errors are only logged, so observers of passCodeStatusResult get no value and
                // errorMessage stays unchanged.
                Log.e("APP_SECRET_VIEW_MODEL", errorModel.getErrorCode() + " : " + errorModel.getErrorDescription());
            }
        });
        passcodeStatusTask.execute();
    }

    public MutableLiveData<Boolean> getPassCodeStatusResult() {
        return passCodeStatusResult;
    }

    /**
     * Same pattern as setPassCode, but a failed change posts nothing to passCodeChangeResult or
     * errorMessage.
     */
    public void changePassCode(char[] pinArray) {
        PasscodeChangeTask passcodeChangeTask = new PasscodeChangeTask(pinArray, new ResultCallback() {
            @Override
            public <T extends ResponseModel> void onSuccess(T response) {
                AppPassCodeResponse appPassCodeResponse = (AppPassCodeResponse) response;
                passCodeChangeResult.postValue(appPassCodeResponse.isSuccess());
            }

            @Override
            public <T extends ErrorModel> void onError(T errorModel) {
                Log.e("APP_SECRET_VIEW_MODEL", errorModel.getErrorCode() + " : " + errorModel.getErrorDescription());
            }
        });
        passcodeChangeTask.execute();
    }

    /**
     * Called by the dashboard's switch and back handling, which have already updated the screen;
     * the outcome is stored only in passCodeToggleResult.
     */
    public void togglePassCode(boolean isEnabled) {
        PasscodeToggleTask passcodeToggleTask = new PasscodeToggleTask(isEnabled, new ResultCallback() {
            @Override
            public <T extends ResponseModel> void onSuccess(T response) {
                AppPassCodeResponse appPassCodeResponse = (AppPassCodeResponse) response;
                passCodeToggleResult.postValue(appPassCodeResponse.isSuccess());
            }

            @Override
            public <T extends ErrorModel> void onError(T errorModel) {
                Log.e("APP_SECRET_VIEW_MODEL", errorModel.getErrorCode() + " : " + errorModel.getErrorDescription());
            }
        });
        passcodeToggleTask.execute();
    }

    public SingleLiveEvent<Boolean> getValidationRequiredEvent() {
        return validationRequiredEvent;
    }

    public SingleLiveEvent<Boolean> getValidationResultEvent() {
        return validationResultEvent;
    }

    public SingleLiveEvent<Boolean> getSecretEntryEvent() {
        return secretEntryEvent;
    }

    /**
     * Posts to the validation-required event whether the stored PIN is enabled.
     */
    public void checkValidationRequired() {
        // Runs the same status task as checkPassCodeStatus but posts to a SingleLiveEvent instead
        // of passCodeStatusResult, so the two checks do not feed each other's observers.
        PasscodeStatusTask passcodeStatusTask = new PasscodeStatusTask(new ResultCallback() {
            @Override
            public <T extends ResponseModel> void onSuccess(T response) {
                AppPassCodeResponse appPassCodeResponse = (AppPassCodeResponse) response;
                validationRequiredEvent.postValue(appPassCodeResponse.isSuccess());
            }

            @Override
            public <T extends ErrorModel> void onError(T errorModel) {
                Log.e("APP_SECRET_VIEW_MODEL", errorModel.getErrorCode() + " : " + errorModel.getErrorDescription());
            }
        });
        passcodeStatusTask.execute();
    }

    /**
     * Posts to the validation-result event whether the PIN matches the stored secret.
     */
    public void validateSecret(char[] pinArray) {
        // isSuccess is posted as is; on error nothing is posted, so observers waiting for a result
        // get none.
        PasscodeVerifyTask passcodeVerifyTask = new PasscodeVerifyTask(pinArray, new ResultCallback() {
            @Override
            public <T extends ResponseModel> void onSuccess(T response) {
                AppPassCodeResponse appPassCodeResponse = (AppPassCodeResponse) response;
                validationResultEvent.postValue(appPassCodeResponse.isSuccess());
            }

            @Override
            public <T extends ErrorModel> void onError(T errorModel) {
                Log.e("APP_SECRET_VIEW_MODEL", errorModel.getErrorCode() + " : " + errorModel.getErrorDescription());
            }
        });
        passcodeVerifyTask.execute();
    }
}
