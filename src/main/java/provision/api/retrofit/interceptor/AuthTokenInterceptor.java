package provision.api.retrofit.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import provision.api.http.HttpHeader;

/**
 * Sends the token as the Authorization header of every request. Interceptors with equal tokens
 * are equal, so a client holds one per token.
 */
public class AuthTokenInterceptor implements Interceptor {
    private final String authToken;

    public AuthTokenInterceptor(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header(HttpHeader.AUTHORIZATION.toString(), authToken)
                .build());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthTokenInterceptor && authToken.equals(((AuthTokenInterceptor) o).authToken);
    }

    @Override
    public int hashCode() {
        return authToken.hashCode();
    }
}
