package com.minonia.authenticator.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.minonia.authenticator.dialogs.ErrorDialogFragment;
import com.minonia.authenticator.onboarding.BaseNavFragment;
import com.minonia.authenticator.onboarding.SplashFragment;
import com.minonia.id3.auth.id3.R;

/**
 * The launcher: hosts the onboarding screens, starting with the splash.
 */
public class WelcomeActivity extends BaseActivity {
    private View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        progressView = findViewById(R.id.welcome_progress);
        if (savedInstanceState == null) {
            openFragment(R.id.welcome_fragment_container, SplashFragment.class);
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
