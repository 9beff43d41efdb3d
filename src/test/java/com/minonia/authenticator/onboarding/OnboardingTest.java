/*
 * Drives WelcomeActivity's first screens: the splash's root check, and where the splash sends the
 * user for each mix of provisioned flag, keyguard lock, stored sign-in and stored PIN. It also
 * covers the PIN-setting and PIN-validation screens. Tests set that state directly through
 * AppPreferences, the keyguard shadow and the DAOs, start the activity, and wait with settle until
 * the splash has moved on. storePin is public so the sign-in tests can use it.
 */
package com.minonia.authenticator.onboarding;

import static com.minonia.authenticator.Screens.shows;
import static com.minonia.authenticator.Screens.snackbar;
import static host.Device.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import app.cache.impl.dao.AppSecretDaoImpl;
import app.cache.impl.dao.AuthProviderSecretsDaoImpl;
import app.common.AppContext;
import app.util.ExpiryUtils;

import com.minonia.authenticator.prefs.AppPreferences;
import com.minonia.authenticator.ui.activity.UserDashboardActivity;
import com.minonia.authenticator.ui.activity.WelcomeActivity;
import com.minonia.authenticator.ui.customviews.PinView;
import com.minonia.id3.auth.id3.R;
import com.minonia.kraken.db.models.AppSecret;
import com.minonia.kraken.db.models.AuthProviderSecrets;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void newDevice() {
        // Every test starts with the provisioned flag removed.
        AppPreferences.getInstance().remove("isAppProvisioned");
    }

    private static WelcomeActivity startApp() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** Starts the app and waits until the splash has gone on. */
    private static WelcomeActivity startAndRoute() {
        WelcomeActivity activity = startApp();
        // The splash has routed once it has either finished the activity or replaced
        // SplashFragment.
        settle(() -> activity.isFinishing() || !shows(activity, SplashFragment.class));
        return activity;
    }

    private static void keyguardSecure(boolean secure) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(secure);
    }

    public static void storePin(String pin) throws Exception {
        // The PIN is hashed through the app host's passcode store, the same store the app reads,
        // and is marked enabled before insertion.
        AppSecret secret = AppContext.getInstance().getAppHost().getPasscodeStore().hashPasscode(pin.toCharArray());
        secret.setIs_enabled("true");
        new AppSecretDaoImpl().insertSecret(secret);
    }

    private static PinView pinView(WelcomeActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void rootedDeviceShowsTheDialogAndGoesNowhere() {
        PackageInfo dangerous = new PackageInfo();
        // Installs a package whose name the splash's root check is expected to flag.
        dangerous.packageName = "com.grarak.kerneladiutor";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(dangerous);

        WelcomeActivity activity = startApp();
        // Advances the main looper three seconds so the splash can run its check and show the
        // dialog.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.splash_screen_root_detected), shadowOf(dialog).getMessage().toString());
        // The splash stays on screen and nothing routes on.
        assertTrue(shows(activity, SplashFragment.class));
    }

    @Test
    public void splashRoutesByProvisioningPinLockAndLogin() throws Exception {
        // An unprovisioned app lands on the welcome screen.
        assertTrue(shows(startAndRoute(), WelcomeFragment.class));

        AppPreferences.getInstance().put("isAppProvisioned", true);
        keyguardSecure(false);
        // A provisioned app with no secure lock and no PIN asks the user to set a PIN.
        assertTrue(shows(startAndRoute(), SetPinFragment.class));

        keyguardSecure(true);
        // A secure lock skips the PIN, but with no sign-in stored the app still goes to the
        // welcome screen.
        assertTrue(shows(startAndRoute(), WelcomeFragment.class));

        AuthProviderSecrets secrets = new AuthProviderSecrets();
        secrets.setClientId("client");
        secrets.setClientSecret("secret");
        secrets.setRefreshToken("refresh");
        secrets.setRefreshTokenExpiresAt(ExpiryUtils.getExpiryDate(3600));
        // A refresh token whose expiry is the date getExpiryDate gives for 3600 lets the splash
        // finish into the dashboard.
        new AuthProviderSecretsDaoImpl().insertSecrets(secrets);
        WelcomeActivity toDashboard = startAndRoute();
        assertTrue(toDashboard.isFinishing());
        assertEquals(UserDashboardActivity.class.getName(),
                shadowOf(toDashboard).getNextStartedActivity().getComponent().getClassName());

        storePin("123456");
        // Once a PIN is stored it must be validated first, even with a secure lock and a valid
        // sign-in. Each step keeps the state set by the steps before it.
        assertTrue(shows(startAndRoute(), PinValidationFragment.class));
    }

    @Test
    public void backOnTheSignInScreenLeavesTheApp() {
        WelcomeActivity activity = startAndRoute();
        assertTrue(shows(activity, WelcomeFragment.class));
        // Pressing back on the welcome screen finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setPinSavesEqualEntriesAndClearsUnequalOnes() throws Exception {
        AppPreferences.getInstance().put("isAppProvisioned", true);
        // Provisioned with no secure lock and no PIN, so routing ends on SetPinFragment.
        keyguardSecure(false);
        WelcomeActivity activity = startAndRoute();

        pinView(activity, R.id.app_secret_set_pin_enter_pin_view).setText("123456");
        // Filling the confirmation with a different PIN triggers the check without any button
        // press.
        pinView(activity, R.id.app_secret_set_pin_confirm_pin_view).setText("654321");
        settle(() -> snackbar(activity) != null);
        assertEquals(activity.getString(R.string.app_secret_criteria_mismatch_message), snackbar(activity));
        assertEquals("", pinView(activity, R.id.app_secret_set_pin_enter_pin_view).getText().toString());
        assertEquals("", pinView(activity, R.id.app_secret_set_pin_confirm_pin_view).getText().toString());
        // Nothing is stored after a mismatch.
        assertNull(new AppSecretDaoImpl().getSecret());

        // a key on the empty confirmation steps back into the entry, one digit
        pinView(activity, R.id.app_secret_set_pin_enter_pin_view).setText("123456");
        PinView confirm = pinView(activity, R.id.app_secret_set_pin_confirm_pin_view);
        // DEL on the empty confirmation deletes the entry's last digit and disables the
        // confirmation again.
        confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("12345", pinView(activity, R.id.app_secret_set_pin_enter_pin_view).getText().toString());
        assertFalse(confirm.isEnabled());

        pinView(activity, R.id.app_secret_set_pin_enter_pin_view).setText("123456");
        pinView(activity, R.id.app_secret_set_pin_confirm_pin_view).setText("123456");
        // Equal entries move on to the welcome screen, and the stored secret is waited for
        // separately.
        settle(() -> shows(activity, WelcomeFragment.class));
        settle(() -> {
            try {
                return new AppSecretDaoImpl().getSecret() != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        AppSecret secret = new AppSecretDaoImpl().getSecret();
        assertEquals("true", secret.getIs_enabled());
        // The stored hash must verify the PIN that was entered.
        assertTrue(AppContext.getInstance().getAppHost().getPasscodeStore().verifyPasscode("123456".toCharArray(), secret));
    }

    @Test
    public void validatePinAcceptsTheStoredPinOnly() throws Exception {
        AppPreferences.getInstance().put("isAppProvisioned", true);
        storePin("123456");
        WelcomeActivity activity = startAndRoute();
        PinView pin = pinView(activity, R.id.app_secret_validate_pin_enter_pin_view);
        // The fragment is kept so that validatePin can be called for an entry shorter than six
        // digits.
        PinValidationFragment fragment = (PinValidationFragment) com.minonia.authenticator.Screens.shown(activity);

        pin.setText("1234");
        fragment.validatePin();
        settle(() -> snackbar(activity) != null);
        // A four-digit PIN fails with the validation message, and the field is cleared.
        assertEquals(activity.getString(R.string.app_secret_validation_failed_message), snackbar(activity));
        assertEquals("", pin.getText().toString());

        pin.setText("111111");
        // A wrong six-digit PIN is checked on entry and cleared, leaving the user on the
        // validation screen.
        settle(() -> pin.getText().length() == 0);
        assertTrue(shows(activity, PinValidationFragment.class));

        pin.setText("123456");
        // The stored PIN moves on to the welcome screen while the activity keeps running.
        settle(() -> shows(activity, WelcomeFragment.class));
        assertFalse(activity.isFinishing());
    }
}
