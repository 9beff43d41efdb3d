/*
 * Registers a browser package so AppAuth finds one. It then drives AppAuth's activities in device
 * order: app, management activity, one request to the service, redirect receiver, and the
 * completion intent back to the app.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The host's browser, which Robolectric's device lacks: install() registers a browser package,
 * and signIn() plays the browser for a sign-in the app has started: it opens the authorization
 * URL at the service, and hands the redirect back the way AppAuth's activities do, ending with the
 * completion intent to the app's activity.
 */
public final class Browser {
    private static final String PACKAGE = "host.browser";

    private Browser() {
    }

    public static void install() {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionName = "1.0";
        info.signatures = new Signature[]{new Signature("0123456789abcdef")};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        packages.installPackage(info);
        ComponentName browser = new ComponentName(PACKAGE, PACKAGE + ".Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, filter);
    }

    /** True once the app has asked for the sign-in page. */
    public static boolean asked(Activity app) {
        Intent next = shadowOf(app).peekNextStartedActivity();
        return next != null && AuthorizationManagementActivity.class.getName().equals(next.getComponent().getClassName());
    }

    public static void signIn(ActivityController<? extends Activity> app) throws Exception {
        Intent start = shadowOf(app.get()).getNextStartedActivity();
        ActivityController<AuthorizationManagementActivity> manager =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, start).setup();
        Uri page = shadowOf(manager.get()).getNextStartedActivity().getData();
        String redirect;
        // Unlike a browser, it shows no page and follows no redirect, so the service must answer
        // the authorization URL with a Location redirect.
        try (Response answer = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(page.toString()).build()).execute()) {
            redirect = answer.header("Location");
        }
        Activity receiver = Robolectric.buildActivity(RedirectUriReceiverActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).create().get();
        manager.pause().newIntent(shadowOf(receiver).getNextStartedActivity()).resume();
        app.newIntent(shadowOf(manager.get()).getNextStartedActivity());
    }
}
