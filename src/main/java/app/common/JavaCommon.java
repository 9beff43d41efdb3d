/*
 * Exposes an OkHttp interceptor, a base URL and a debug flag.
 */
package app.common;

import okhttp3.Interceptor;

public interface JavaCommon {
    Interceptor getInterceptor();
    String getBaseUrl();
    boolean isDebug();
}
