package retrofit2.clientfactory;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Builds the OkHttp client that Retrofit calls through. Subclasses fill the builder in
 * configure(OkHttpClient.Builder), set the timeouts in configure(Timeouts) and may rewrite each
 * request in prepare(Request).
 */
public abstract class ClientFactory {

    /**
     * Builds the client: the subclass hooks, the timeouts for connect, read and write, and the
     * per-request hook.
     */
    public Call.Factory create() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        configure(builder);
        Timeouts timeouts = new Timeouts();
        configure(timeouts);
        builder.connectTimeout(timeouts.seconds, TimeUnit.SECONDS)
                .readTimeout(timeouts.seconds, TimeUnit.SECONDS)
                .writeTimeout(timeouts.seconds, TimeUnit.SECONDS);
        builder.addInterceptor(chain -> chain.proceed(prepare(chain.request())));
        return builder.build();
    }

    protected abstract void configure(OkHttpClient.Builder builder);

    protected abstract void configure(Timeouts timeoutHolder);

    protected abstract Request prepare(Request request);

    /**
     * Timeout in seconds; OkHttp's default of 10 until set.
     */
    public static class Timeouts {
        private int seconds = 10;

        public void setSeconds(int seconds) {
            this.seconds = seconds;
        }
    }
}
