package provision.api.retrofit.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import provision.api.http.HttpHeader;

/**
 * Sends the service's default headers with every request: JSON content in UTF-8.
 */
public class DefaultHeadersInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header(HttpHeader.CONTENT_TYPE.toString(), "application/json")
                .header(HttpHeader.ACCEPT_ENCODING.toString(), "UTF-8")
                .build());
    }
}
