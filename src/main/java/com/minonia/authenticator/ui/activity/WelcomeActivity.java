package com.minonia.authenticator.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.minonia.authenticator.app.Id3App;
import com.minonia.authenticator.auth.AppAuthFlow;
import com.minonia.authenticator.auth.AuthSessionCallback;
import com.minonia.authenticator.dialogs.ErrorDialogFragment;
import com.minonia.authenticator.onboarding.BaseNavFragment;
import com.minonia.authenticator.onboarding.SetPinFragment;
import com.minonia.authenticator.onboarding.SplashFragment;
import com.minonia.authenticator.prefs.AppPreferences;
import com.minonia.authenticator.viewmodel.PassCodeViewModel;
import com.minonia.authenticator.viewmodel.ProvisionViewModel;
import com.minonia.id3.auth.id3.R;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.provision.ProvisionResponse;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;

import provision.auth.ProvisionAuth;

/**
 * The launcher: hosts the onboarding screens, starting with the splash. It also receives the
 * sign-in answer (AppAuth's completion intent), exchanges its code and provisions the app.
 */
public class WelcomeActivity extends BaseActivity {
    private View progressView;
    private ProvisionViewModel provisionViewModel;
    private PassCodeViewModel passCodeViewModel;
    private AppAuthFlow authFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        progressView = findViewById(R.id.welcome_progress);
        if (savedInstanceState == null) {
            openFragment(R.id.welcome_fragment_container, SplashFragment.class);
        }
        provisionViewModel = ViewModelProviders.of(this).get(ProvisionViewModel.class);
        provisionViewModel.getProvisionResponse().observe(this, new Observer<ProvisionResponse>() {
            @Override
            public void onChanged(ProvisionResponse response) {
                goOn();
            }
        });
        provisionViewModel.getErrorMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                hideProgress();
                showErrorDialog(message, true);
            }
        });
        passCodeViewModel = ViewModelProviders.of(this).get(PassCodeViewModel.class);
        passCodeViewModel.getValidationRequiredEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean pinEnabled) {
                goOn(pinEnabled);
            }
        });
        handleAuthResponse(getIntent());
    }

    /** The splash only routes and the onboarding screens are not returned to: Back leaves the app. */
    @Override
    protected boolean keepsBackStack() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleAuthResponse(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (authFlow != null) {
            authFlow.dispose();
        }
    }

    /**
     * An intent carrying the sign-in answer goes to the code exchange; the ProvisionAuth it gives
     * provisions the app unless that was done before.
     */
    private void handleAuthResponse(Intent intent) {
        if (AuthorizationResponse.fromIntent(intent) == null && AuthorizationException.fromIntent(intent) == null) {
            return;
        }
        showProgress();
        authFlow = new AppAuthFlow(this);
        authFlow.handleAuthResponse(intent, new AuthSessionCallback() {
            @Override
            public <T extends ErrorModel> void onError(T errorModel) {
                Log.e("WelcomeActivity", errorModel.getErrorCode() + " : " + errorModel.getErrorDescription());
                hideProgress();
                showErrorDialog(ErrorModel.AUTH_FAILURE, true);
            }

            @Override
            public void onSuccess(ProvisionAuth provisionAuth) {
                if (AppPreferences.getInstance().getBoolean("isAppProvisioned", false)) {
                    goOn();
                } else {
                    provisionViewModel.requestProvisioning(provisionAuth);
                }
            }
        });
    }

    /**
     * Goes on as a provisioned app that needs no sign-in, once it is known whether a PIN is enabled;
     * may be called from any thread.
     */
    private void goOn() {
        passCodeViewModel.checkValidationRequired();
    }

    /**
     * To SetPinFragment on a device with neither a secure lock nor an enabled PIN, else to the
     * dashboard.
     */
    private void goOn(boolean pinEnabled) {
        hideProgress();
        if (!pinEnabled && !Id3App.isDeviceSecure()) {
            Bundle args = new Bundle();
            args.putBoolean("app_secret_argument_login_required", false);
            showFragment(SetPinFragment.class, args, null, -1);
        } else {
            launchActivity(UserDashboardActivity.class, null, -1);
            finish();
        }
    }

    @Override
    public <T extends BaseNavFragment> void showFragment(Class<T> fragmentClass, Bundle args,
                                                         Fragment targetFragment, int requestCode) {
        addFragment(R.id.welcome_fragment_container, fragmentClass, args, targetFragment, requestCode);
    }

    /** May be called from any thread. */
    public void showProgress() {
        setProgressVisibility(View.VISIBLE);
    }

    /** May be called from any thread. */
    public void hideProgress() {
        setProgressVisibility(View.GONE);
    }

    private void setProgressVisibility(final int visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(visibility);
            }
        });
    }

    /**
     * Shows the message in the dialogs' ErrorDialogFragment; may be called from any thread.
     */
    public void showErrorDialog(final String message, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(message);
                dialog.setCancelable(cancelable);
                dialog.show(getFragmentManager(), tagFor(ErrorDialogFragment.class));
            }
        });
    }
}
