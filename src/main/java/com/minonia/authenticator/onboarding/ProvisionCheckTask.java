/*
 * Runnable that SplashFragment posts after its delay. It reads the stored provisioning flag, asks
 * AuthStateManager whether login is required, and passes both to a ProvisionResultListener along
 * with needsValidation.
 */
package com.minonia.authenticator.onboarding;

import com.minonia.authenticator.auth.AuthStateManager;
import com.minonia.authenticator.prefs.AppPreferences;

class ProvisionCheckTask implements Runnable
{
    final SplashFragment splashFragment;

    final boolean needsValidation;

    ProvisionCheckTask(SplashFragment fragment, boolean needsValidation)
    {
        this.splashFragment = fragment;
        this.needsValidation = needsValidation;
    }

    @Override
    public void run()
    {
        final boolean provisioned = AppPreferences.getInstance()
                .getBoolean("isAppProvisioned", false);

        AuthStateManager.getInstance()
                .checkAuthRequired(new ProvisionResultListener(this, provisioned));
    }
}
