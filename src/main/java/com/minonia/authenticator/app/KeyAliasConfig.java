/*
 * Answers the SDK's app-config queries: settings live in the SecurePreferences singleton, and the
 * app name is the fixed string "id3KeyAlias".
 */
package com.minonia.authenticator.app;

import app.common.AppConfigProvider;
import storage.KeyValueStore;

import com.minonia.authenticator.secure.SecurePreferences;

public class KeyAliasConfig implements AppConfigProvider {
    @Override
    public KeyValueStore getAppSettings() {
        return SecurePreferences.getInstance();
    }

    @Override
    public String getAppName() {
        return "id3KeyAlias";
    }
}
