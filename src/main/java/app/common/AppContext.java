/*
 * Holds a single process-wide AppContext, created lazily, whose setters install the API config,
 * app config, host and JavaCommon providers that other code later reads through the getters.
 * getJavaCommon fails through Preconditions when nothing was set, while the other getters return
 * null until set, so setup must call the setters before tasks such as ProvisionTask use them.
 */
package app.common;

import app.util.Preconditions;

public class AppContext {
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AppContext instance ;
    private ApiConfigProvider apiConfig;
    private AppConfigProvider appConfig;
    private AppHost appHost;
    private JavaCommon javaCommon;

    private AppContext() {
    }

    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                // Checked again inside the lock so two threads that both saw null do not build two
                // instances.
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    public void setJavaCommon(JavaCommon javaCommon){
        this.javaCommon = javaCommon;
    }
    public JavaCommon getJavaCommon(){
        Preconditions.checkNotNull(javaCommon, "JavaCommon not been initialized");
        return javaCommon;
    }

    public void setKrakenListener(KrakenListener listener){
        // The listener is not kept.
    }


    public ApiConfigProvider getApiConfig() {
        return apiConfig;
    }

    public void setApiConfig(ApiConfigProvider apiConfig) {
        this.apiConfig = apiConfig;
    }

    public AppConfigProvider getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfigProvider appConfig) {
        this.appConfig = appConfig;
    }

    public AppHost getAppHost() {
        return appHost;
    }

    public void setAppHost(AppHost appHost) {
        this.appHost = appHost;
    }
}
