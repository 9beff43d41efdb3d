/*
 * Robolectric tests of ApiAvailability against a shadow package manager. They cover the error code
 * as the GMS package goes from absent to too old, disabled and current, the intents that resolve
 * codes 1 and 3, and the exceptions ensureAvailable throws. Robolectric gives each test a fresh
 * application, so every test begins with the package absent.
 */
package app.availability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiAvailabilityTest {

    private static final String GMS = "com.google.android.gms";

    private final Context context = RuntimeEnvironment.getApplication();
    private final ApiAvailability availability = ApiAvailability.getInstance();

    @Test
    public void errorCodesFollowTheInstalledPackage() {
        // Traced in order: nothing installed gives 1, version GMS_VERSION_CODE - 1 enabled gives
        // 2, the right version disabled gives 3, and only the right version enabled gives 0.
        assertEquals(1, availability.getErrorCode(context));
        installGms(ApiAvailability.GMS_VERSION_CODE - 1, true);
        assertEquals(2, availability.getErrorCode(context));
        installGms(ApiAvailability.GMS_VERSION_CODE, false);
        assertEquals(3, availability.getErrorCode(context));
        installGms(ApiAvailability.GMS_VERSION_CODE, true);
        assertEquals(0, availability.getErrorCode(context));
    }

    @Test
    public void resolutionIntentsOpenTheStorePageOrTheSettingsPage() {
        // Code 1 resolves to a view intent aimed at the store app; the query ends with a campaign
        // tag made of GMS_VERSION_CODE, the caller tag, this app's package name and the error
        // code.
        Intent store = availability.getResolutionIntent(context, 1, "app.caller");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=" + GMS + "&pcampaignid=gcore_" + ApiAvailability.GMS_VERSION_CODE
                + "-app.caller-" + context.getPackageName() + "-1", store.getDataString());

        // Code 3 comes back as a pending intent; its shadow exposes the saved intent, which opens
        // the application-details settings page for the package.
        Intent settings = shadowOf(availability.getResolutionPendingIntent(context, 3, 7)).getSavedIntent();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + GMS, settings.getDataString());

        // Code 9 has no resolution here, so both methods return null instead of throwing.
        assertNull(availability.getResolutionIntent(context, 9, null));
        assertNull(availability.getResolutionPendingIntent(context, 9, 7));
    }

    @Test
    public void ensureAvailableThrowsForAResolvableAndAnUnresolvableProblem() throws Exception {
        try {
            availability.ensureAvailable(context, ApiAvailability.GMS_VERSION_CODE);
            fail();
        } catch (ResolutionException e) {
            assertEquals(1, e.getErrorCode());
            assertEquals("com.android.vending", e.getResolutionIntent().getPackage());
        }

        // an install session for the package: it is being installed, code 18, which the user cannot resolve
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(GMS);
        // The session is left open for the rest of the test, which turns the same call from a
        // ResolutionException into an UnavailableException.
        context.getPackageManager().getPackageInstaller().createSession(params);
        try {
            availability.ensureAvailable(context, ApiAvailability.GMS_VERSION_CODE);
            fail();
        } catch (UnavailableException e) {
            assertEquals(18, e.errorCode);
        }
    }

    /**
     * Fills both PackageInfo and its ApplicationInfo, because the version sits on the former and
     * the enabled flag on the latter.
     */
    private void installGms(int versionCode, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = GMS;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GMS;
        info.applicationInfo.enabled = enabled;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
