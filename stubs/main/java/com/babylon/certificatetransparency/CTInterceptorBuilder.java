package com.babylon.certificatetransparency;

import com.babylon.certificatetransparency.cache.AndroidDiskCache;

import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.Interceptor;

/**
 * Stand-in for the certificate transparency library, which is not served and checks against
 * public CT logs that can't be reached here. Its interceptor makes NO check: it passes each
 * request on and tells the logger so for the included hosts.
 */
public class CTInterceptorBuilder {
    private final Set<String> hosts = new LinkedHashSet<>();
    private BasicAndroidCTLogger logger;

    public CTInterceptorBuilder setFailOnError(boolean failOnError) {
        return this;
    }

    public CTInterceptorBuilder setLogger(BasicAndroidCTLogger logger) {
        this.logger = logger;
        return this;
    }

    public CTInterceptorBuilder setDiskCache(AndroidDiskCache diskCache) {
        return this;
    }

    public CTInterceptorBuilder includeHost(String host) {
        hosts.add(host);
        return this;
    }

    public Interceptor build() {
        return chain -> {
            String host = chain.request().url().host();
            if (logger != null && hosts.contains(host)) {
                logger.log(host, "not checked: certificate transparency stand-in");
            }
            return chain.proceed(chain.request());
        };
    }
}
