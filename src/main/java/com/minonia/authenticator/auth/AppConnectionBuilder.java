/*
 * Gives AppAuth HttpURLConnections with set timeouts, through one shared instance.
 */
package com.minonia.authenticator.auth;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import net.openid.appauth.connectivity.ConnectionBuilder;

/**
 * Opens AppAuth's connections to the sign-in endpoints, over https or plain http (a service on
 * this machine).
 */
public final class AppConnectionBuilder implements ConnectionBuilder {

    public static final AppConnectionBuilder INSTANCE = new AppConnectionBuilder();

    /**
     * 15 seconds, that is 15000 ms, used for both connecting and reading.
     */
    private static final int TIMEOUT_MILLIS = (int) TimeUnit.SECONDS.toMillis(15);

    private AppConnectionBuilder() {
    }

    @Override
    public HttpURLConnection openConnection(Uri uri) throws IOException {
        // The connection type follows the URI's scheme; the cast holds for http and https.
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        // A 3xx response reaches AppAuth as it is, instead of being followed.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}
