/*
 * Shows the login button that starts the authorization flow. onCreate builds an AppAuthFlow, saves
 * the current auth state if it is already authorized, and queues the flow's initialize() on a
 * single-thread executor. A login click queues fetchClientCredentials on the same executor, so it
 * runs after initialization finishes. Progress is shown on click and hidden on either outcome,
 * with an error dialog on failure. The executor is shut down on pause and recreated on resume, and
 * the flow is disposed on destroy.
 */
package com.minonia.authenticator.onboarding;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minonia.authenticator.auth.AppAuthFlow;
import com.minonia.authenticator.auth.AuthResultCallback;
import com.minonia.authenticator.auth.AuthStateManager;
import com.minonia.authenticator.ui.activity.WelcomeActivity;
import com.minonia.id3.auth.id3.R;
import com.minonia.kraken.models.ErrorModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WelcomeFragment extends BaseNavFragment implements View.OnClickListener
{
    private AppAuthFlow loginPresenter;

    private ExecutorService executor;

    private WelcomeActivity getWelcomeActivity()
    {
        return (WelcomeActivity) getActivity();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the AppAuthFlow created in onCreate.
        loginPresenter.dispose();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // onPause() shuts the executor down, so a new one is made here. Tasks dropped by shutdownNow are
        // not resubmitted.
        if (executor.isShutdown())
        {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // shutdownNow interrupts whatever task is running, such as initialize() or a credential
        // fetch.
        executor.shutdownNow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        loginPresenter = new AppAuthFlow(getActivity(), WelcomeActivity.class, WelcomeActivity.class);

        // The state is saved only when it is already authorized; otherwise nothing is persisted
        // before initialize() runs.
        if (AuthStateManager.getInstance().getAuthState().isAuthorized())
        {
            loginPresenter.persistAuthState();
        }

        // A single thread runs tasks one at a time in submission order, so a login click always
        // waits for initialize().
        executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                loginPresenter.initialize();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        view.findViewById(R.id.welcome_button_login).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view)
    {
        // Only the login button is wired to this listener here, and the id check keeps any other
        // view from starting a login.
        if (view.getId() == R.id.welcome_button_login)
        {
            getWelcomeActivity().showProgress();
            executor.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    loginPresenter.fetchClientCredentials(new AuthResultCallback()
                    {
                        @Override
                        public void onSuccess()
                        {
                            getWelcomeActivity().hideProgress();
                        }

                        @Override
                        public <T extends ErrorModel> void onError(T model)
                        {
                            Log.e("WelcomeFragment", model.getErrorCode() + " : " + model.getErrorDescription());
                            getWelcomeActivity().hideProgress();
                            // The user sees a fixed message; the error code and description go
                            // only to the log.
                            getWelcomeActivity().showErrorDialog("Authorization failed. Try logging in again.", true);
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean isSecureScreen()
    {
        return false;
    }
}
