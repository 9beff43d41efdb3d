/*
 * Hands the SDK its service configuration, which is the AppPreferences singleton on every call.
 */
package com.minonia.authenticator.app;

import app.common.ApiConfigProvider;
import app.config.ServiceConfig;

import com.minonia.authenticator.prefs.AppPreferences;

public class SecureStorageProvider implements ApiConfigProvider {
    @Override
    public ServiceConfig getServiceConfig() {
        return AppPreferences.getInstance();
    }
}
