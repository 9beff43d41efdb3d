/*
 * Fetches the current time-based one-time password and keeps the timing data that came with it, so
 * a screen can draw a countdown and a progress arc and can ask the server to sync clock drift for
 * the shown code. The timing getters and syncOtpDrift give meaningful values only after a fetch
 * has succeeded. cancelTotp needs a prior fetchTotp call, since only that assigns totpTask.
 */
package com.minonia.authenticator.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.minonia.authenticator.auth.AuthStateManager;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.ResponseModel;
import com.minonia.kraken.models.otp.SyncOtpDriftRequest;
import com.minonia.kraken.models.otp.SyncOtpDriftResponse;
import com.minonia.kraken.models.otp.TOTPModel;

import net.openid.appauth.AuthState;

import provision.auth.ProvisionAuth;
import app.task.ResultCallback;
import app.otp.task.OtpDriftTask;
import app.otp.task.TotpStartTask;

public class TotpViewModel extends BaseViewModel {

    private MutableLiveData<String> totp;
    private MutableLiveData<Boolean> driftSynced;
    private long remainingTime;
    private long otpCreateTime;
    private int timeStepSeconds;
    private long currentTimeStepSecond;
    private TotpStartTask totpTask;

    public TotpViewModel(Application application) {
        super(application);
        // Step of 30 seconds until a fetched TOTPModel supplies its own.
        timeStepSeconds = 30;
        totp = new MutableLiveData<>();
        driftSynced = new MutableLiveData<>();
    }

    public void fetchTotp() {
        totpTask = new TotpStartTask(new ResultCallback() {
            @Override
            public <T extends ResponseModel> void onSuccess(T response) {
                TOTPModel totpModel = (TOTPModel) response;
                otpCreateTime = totpModel.getOtpCreateTime();
                remainingTime = totpModel.getRemainingTime();
                currentTimeStepSecond = totpModel.getCurrentTimeStepSecond();
                totp.postValue(totpModel.getTotp());
                // The step length is stored after totp is posted; getProgressAngle reads it
                // together with currentTimeStepSecond.
                timeStepSeconds = totpModel.getTimeStepSeconds();
            }

            @Override
            public <T extends ErrorModel> void onError(T errorModel) {
                Log.e("OTP", errorModel.getErrorCode() + " : " + errorModel.getErrorDescription());
                errorMessage.postValue("Failed to generate OTP, we will close the app, please re-launch and try again");
            }
        });
        totpTask.execute();
    }

    /**
     * Elapsed part of the step in degrees, computed in long integer math and then widened to
     * float: second 15 of a 30-second step gives 15*360/30 = 180.
     */
    public float getProgressAngle() {
        return ((currentTimeStepSecond * 360) / (timeStepSeconds));
    }

    public MutableLiveData<String> getTotp() {
        return totp;
    }

    public long getRemainingMillis() {
        // remainingTime is held in seconds; 12 becomes 12000 ms.
        return remainingTime * 1000;
    }

    public MutableLiveData<Boolean> isDriftSynced() {
        return driftSynced;
    }

    public void syncOtpDrift() {
        // Auth comes from the current AuthState's access token and expiry; the request carries the
        // code last delivered to totp, null before any fetch, with its creation time.
        AuthState authState = AuthStateManager.getInstance().getAuthState();
        ProvisionAuth provisionAuth = new ProvisionAuth(authState.getAccessToken(), authState.getAccessTokenExpirationTime());
        OtpDriftTask otpDriftTask = new OtpDriftTask(new SyncOtpDriftRequest(totp.getValue(), otpCreateTime),
                provisionAuth, new ResultCallback() {
            @Override
            public <T extends ResponseModel> void onSuccess(T response) {
                SyncOtpDriftResponse syncOtpDriftResponse = (SyncOtpDriftResponse) response;

                driftSynced.postValue(syncOtpDriftResponse.isDriftSynced());
            }

            @Override
            public <T extends ErrorModel> void onError(T errorModel) {
                Log.e("OTP", errorModel.getErrorCode() + " : " + errorModel.getErrorDescription());
                // BAD_OTP also posts a message; any error except an expired access token posts
                // false, so a token expiry leaves driftSynced without a new value.
                if (errorModel.equals(ErrorModel.ServerErrors.BAD_OTP)) {
                    errorMessage.postValue("Generated OTPs aren't valid. Try re-installing the app.");
                }
                if (!errorModel.equals(ErrorModel.GeneralErrors.ACCESS_TOKEN_EXPIRED)) {
                    driftSynced.postValue(false);
                }
            }
        });
        otpDriftTask.execute();
    }

    public void cancelTotp() {
        // Cancels the task from the latest fetchTotp call.
        totpTask.cancel();
    }
}
