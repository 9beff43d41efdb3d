package retrofit2.clientfactory;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Builds the OkHttp client that Retrofit calls through. Subclasses fill the builder in
 * a(OkHttpClient.Builder), set the timeouts in a(b_2) and may rewrite each request in a(Request).
 */
public abstract class a_2 {

    /**
     * Builds the client: the subclass hooks, the timeouts for connect, read and write, and the
     * per-request hook.
     */
    public Call.Factory a() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        a(builder);
        b_2 timeouts = new b_2();
        a(timeouts);
        builder.connectTimeout(timeouts.seconds, TimeUnit.SECONDS)
                .readTimeout(timeouts.seconds, TimeUnit.SECONDS)
                .writeTimeout(timeouts.seconds, TimeUnit.SECONDS);
        builder.addInterceptor(chain -> chain.proceed(a(chain.request())));
        return builder.build();
    }

    protected abstract void a(OkHttpClient.Builder builder);

    protected abstract void a(b_2 timeoutHolder);

    protected abstract Request a(Request request);

    /**
     * Timeout in seconds; OkHttp's default of 10 until set.
     */
    public static class b_2 {
        private int seconds = 10;

        public void a(int seconds) {
            this.seconds = seconds;
        }
    }
}
