/*
 * Chooses where the splash screen goes once AuthStateManager reports whether login is required. It
 * uses the splash fragment and needsValidation held by the ProvisionCheckTask that created it.
 */
package com.minonia.authenticator.onboarding;

import android.os.Bundle;

import com.minonia.authenticator.app.Id3App;
import com.minonia.authenticator.auth.AuthStateManager;
import com.minonia.authenticator.ui.activity.UserDashboardActivity;

class ProvisionResultListener implements AuthStateManager.AuthRequiredListener
    {
        final ProvisionCheckTask provisionCheckTask;

        final boolean provisioned;

        ProvisionResultListener(ProvisionCheckTask task, boolean provisioned)
        {
            this.provisionCheckTask = task;
            this.provisioned = provisioned;
        }

        // Picks the next screen once it is known whether a login is required
        @Override
        public void onAuthRequiredResult(final boolean loginRequired)
        {
            // An unprovisioned app goes to WelcomeFragment whatever loginRequired is.
            if (provisioned)
            {
                Bundle dataBundle = new Bundle();
                dataBundle.putBoolean("app_secret_argument_login_required", loginRequired);

                // Order matters: a pending PIN validation wins over setting a PIN, which wins over
                // direct navigation. Both PIN screens receive loginRequired in the bundle.
                if(provisionCheckTask.needsValidation)
                {
                    provisionCheckTask.splashFragment.navigateWithBundle(PinValidationFragment.class, dataBundle);
                }
                else if(!Id3App.isDeviceSecure())
                {
                    provisionCheckTask.splashFragment.navigateWithBundle(SetPinFragment.class, dataBundle);
                }
                else
                {
                    // Same rule as after PIN validation: WelcomeFragment if login is required,
                    // otherwise the dashboard.
                    Class destination = (loginRequired) ? WelcomeFragment.class : UserDashboardActivity.class;

                    provisionCheckTask.splashFragment.navigateTo(destination);

                    if(!loginRequired)
                    {
                        // Finishing WelcomeActivity after the dashboard starts keeps the splash
                        // out of the back stack.
                        provisionCheckTask.splashFragment.getWelcomeActivity().finish();
                    }
                }
            }
            else
            {
                provisionCheckTask.splashFragment.navigateTo(WelcomeFragment.class);
            }
        }
    }
