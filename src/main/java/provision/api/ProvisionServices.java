/*
 * Picks a ProvisionService by the app's debug flag. In debug mode each call returns a fresh no-op
 * service; otherwise a Retrofit-backed service is kept in a static field and reused.
 */
package provision.api;

import app.common.AppContext;
import provision.api.noop.NoOpProvisionService;
import provision.api.retrofit.RetrofitProvisionService;

public class ProvisionServices {
    private static ProvisionService instance;

    public static ProvisionService getService() {
        if (AppContext.getInstance().getJavaCommon().isDebug()) {
            instance = new NoOpProvisionService();
        } else {
            // The instanceof test also replaces a no-op instance left over from an earlier
            // debug-mode call.
            if (instance == null || !(instance instanceof RetrofitProvisionService)) {
                instance = new RetrofitProvisionService(false);
            }
        }
        return instance;
    }
}
