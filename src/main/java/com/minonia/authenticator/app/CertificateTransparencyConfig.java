/*
 * Gives the SDK, through JavaCommon, its network settings: a debug flag that is always false, the
 * service base URL, and an OkHttp interceptor that checks certificate transparency. getInterceptor
 * limits the check to the host of getBaseUrl. Its disk cache uses Id3App.getInstance(), so the
 * application must already be created.
 */
package com.minonia.authenticator.app;

import com.babylon.certificatetransparency.BasicAndroidCTLogger;
import com.babylon.certificatetransparency.CTInterceptorBuilder;
import com.babylon.certificatetransparency.cache.AndroidDiskCache;

import app.common.JavaCommon;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public class CertificateTransparencyConfig implements JavaCommon {

    @Override
    public Interceptor getInterceptor() {
        CTInterceptorBuilder builder = new CTInterceptorBuilder()
                .setFailOnError(true)
                .setLogger(new BasicAndroidCTLogger(false))
                .setDiskCache(new AndroidDiskCache(Id3App.getInstance()));

        // HttpUrl.parse returns null for a malformed URL, so the base URL must be a valid http or
        // https URL before the host can be taken from it.
        builder.includeHost(HttpUrl.parse(getBaseUrl()).host());
        return builder.build();
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getBaseUrl() {
        // The service.base.url system property points the app at another service, such as a
        // stand-in on this machine.
        return System.getProperty("service.base.url", "https://service.example/");
    }
}
