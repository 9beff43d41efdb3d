package com.minonia.authenticator.app;

import host.KeyStoreStandIn;

/**
 * The host's part, not the app's: Robolectric starts a class named Test + the manifest's
 * application in its place. It installs the keystore stand-in that the device would have, then
 * starts Id3App as it is.
 */
public class TestId3App extends Id3App {

    @Override
    public void onCreate() {
        KeyStoreStandIn.install();
        super.onCreate();
    }
}
