/*
 * First onboarding screen. On each resume it checks for root access or for apps from a fixed
 * package list. If either is found it shows a dialog that exits the app; otherwise it asks
 * PassCodeViewModel whether PIN validation is needed. The answer arrives through the
 * validation-required event, which schedules a ProvisionCheckTask 1.5 seconds later. That task and
 * its listener then navigate on through navigateTo, navigateWithBundle and getWelcomeActivity.
 * onPause cancels the pending task and drops the observer, and the next resume repeats the checks.
 */
package com.minonia.authenticator.onboarding;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.scottyab.rootbeer.RootBeer;
import com.minonia.authenticator.app.Id3App;
import com.minonia.authenticator.ui.activity.WelcomeActivity;
import com.minonia.authenticator.viewmodel.PassCodeViewModel;
import com.minonia.id3.auth.id3.R;

public class SplashFragment extends BaseNavFragment
{
    private com.minonia.authenticator.viewmodel.PassCodeViewModel viewModel;

    private Handler delayHandler;

    private Runnable delayedNavigation;

    final WelcomeActivity getWelcomeActivity()
    {
        return (WelcomeActivity) getActivity();
    }

    private void showRootDetectedDialog()
    {
        // The dialog cannot be cancelled, so OK is the only way out, and OK exits the app.
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.splash_screen_root_detected))
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.ok).toUpperCase(), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                        Id3App.exitApp();
                    }
                })
                .show();
    }

    /**
     * The handler and task are kept in fields so onPause() can remove the pending callback. Each call
     * makes a new Handler, so only the latest one is tracked.
     */
    private void scheduleNavigation(boolean needsValidation)
    {
        delayedNavigation = new ProvisionCheckTask(this, needsValidation);
        delayHandler = new Handler();
        // The 1500 ms delay keeps the splash visible. The no-argument Handler posts to the looper
        // of the current thread.
        delayHandler.postDelayed(delayedNavigation, 1500L);
    }

    private void observeAppState()
    {
        // The activity is the owner here, matching the removal in onPause. Because this runs from
        // onResume, the observer is added again on every resume.
        viewModel.getValidationRequiredEvent().observe(getWelcomeActivity(), new Observer<Boolean>()
        {
            @Override
            public void onChanged(final Boolean needsValidation)
            {
                scheduleNavigation(needsValidation);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        observeAppState();

        RootBeer rootChecker = new RootBeer(getWelcomeActivity());
        // Either signal alone blocks the app. checkValidationRequired runs only when neither
        // fires, so a flagged device never schedules navigation.
        if (rootChecker.isRooted() || hasDangerousApps(rootChecker))
        {
            showRootDetectedDialog();
        }
        else
        {
            viewModel.checkValidationRequired();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (null != delayHandler)
        {
            // Cancels a navigation that has not fired yet, so a paused splash does not move on. A
            // task that has already run is not affected.
            delayHandler.removeCallbacks(delayedNavigation);
        }
        viewModel.getValidationRequiredEvent().removeObservers(getWelcomeActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the fragment and is created once per fragment instance.
        viewModel = ViewModelProviders.of(this).get(PassCodeViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    /**
     * A true result from rootChecker.detectPotentiallyDangerousApps for this package list is handled like a true isRooted(): the root
     * dialog is shown.
     */
    private boolean hasDangerousApps(RootBeer rootChecker)
    {
        String[] packages =
                {
                        "com.jrummy.root.browserfree",
                        "com.oasisfeng.greenifiy",
                        "com.jrummy.apps.build.prop.editor",
                        "com.grarak.kerneladiutor",
                        "org.namelessrom.devicecontrol",
                        "com.jumobile.manager.systemapp"
                };
        return rootChecker.detectPotentiallyDangerousApps(packages);
    }

    @Override
    public boolean isSecureScreen()
    {
        // Reports false for the inherited secure-screen check.
        return false;
    }
}
