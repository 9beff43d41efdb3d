/*
 * Sets up the OkHttp client for provisioning calls: default headers, the app's network
 * interceptor, an auth-token interceptor when a token is present, and a 15-second timeout. Under a
 * J2ObjC runtime, prepare also adds content-type, encoding and authorization headers to each
 * request directly.
 */
package provision.api.retrofit;

import app.common.AppContext;
import app.util.StringUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import provision.api.http.HttpHeader;
import provision.api.retrofit.interceptor.AuthTokenInterceptor;
import provision.api.retrofit.interceptor.DefaultHeadersInterceptor;

class ClientAppClientFactory extends retrofit2.clientfactory.ClientFactory {

    private String authToken;

    ClientAppClientFactory(String authToken) {
        this.authToken = authToken;
    }

    private boolean isJ2ObjC() {
        // Detects the runtime by the java.vendor system property.
        return System.getProperty("java.vendor").contains("J2ObjC");
    }

    @Override
    protected void configure(OkHttpClient.Builder builder) {

        builder.addInterceptor(new DefaultHeadersInterceptor());

        builder.addNetworkInterceptor(AppContext.getInstance().getJavaCommon().getInterceptor());

        // With a null or empty token no auth interceptor is added. RetrofitProvisionService builds
        // its first factory this way, with null.
        if (!StringUtils.isEmpty(authToken)) {
            final AuthTokenInterceptor interceptor = new AuthTokenInterceptor(authToken);
            if (!builder.interceptors().contains(interceptor)) {
                builder.addInterceptor(interceptor);
            }
        }
    }

    @Override
    protected void configure(Timeouts timeoutHolder) {
        timeoutHolder.setSeconds(15);
    }

    @Override
    protected Request prepare(Request request) {

        if (isJ2ObjC()) {
            return addAuthHeaders(request);
        }

        return request;
    }

    /**
     * OkHttp's addHeader appends a value, so any header of the same name already on the request
     * stays alongside the new one.
     */
    private Request addAuthHeaders(Request request) {
        Request.Builder builder = request.newBuilder();
        builder.addHeader(HttpHeader.CONTENT_TYPE.toString(), "application/json");
        builder.addHeader(HttpHeader.ACCEPT_ENCODING.toString(), "UTF-8");
        if (!StringUtils.isEmpty(authToken))
            builder.addHeader(HttpHeader.AUTHORIZATION.toString(), authToken);

        return builder.build();
    }
}
