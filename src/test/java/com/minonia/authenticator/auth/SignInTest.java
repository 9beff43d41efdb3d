/*
 * Drives sign-in end to end from WelcomeActivity. The Browser helper answers the authorization
 * request, and the service object counts registrations and provisions. The stored secrets, the
 * provisioned flag and the auth state are read back afterwards. Helpers press the sign-in button,
 * optionally entering a PIN first, and use settle to wait for each screen or condition before the
 * next step. Further tests run two flows at once, drop the refresh expiry from the token answer,
 * or stop the service to reach the error dialogs.
 */
package com.minonia.authenticator.auth;

import static com.minonia.authenticator.Screens.shows;
import static host.Device.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import app.cache.impl.dao.AppProvisionDaoImpl;
import app.cache.impl.dao.AuthProviderSecretsDaoImpl;
import app.util.ExpiryUtils;

import com.minonia.authenticator.onboarding.OnboardingTest;
import com.minonia.authenticator.onboarding.PinValidationFragment;
import com.minonia.authenticator.onboarding.SetPinFragment;
import com.minonia.authenticator.onboarding.WelcomeFragment;
import com.minonia.authenticator.prefs.AppPreferences;
import com.minonia.authenticator.ui.activity.UserDashboardActivity;
import com.minonia.authenticator.ui.activity.WelcomeActivity;
import com.minonia.authenticator.ui.customviews.PinView;
import com.minonia.authenticator.viewmodel.ProvisionViewModel;
import com.minonia.id3.auth.id3.R;
import com.minonia.kraken.db.models.AuthProviderSecrets;
import com.minonia.kraken.models.ErrorModel;

import host.Browser;
import host.ServiceStandIn;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.openid.appauth.AuthState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import provision.auth.ProvisionAuth;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Counts are read before and after each action, so each test compares them with the values it
     * starts from rather than with zero.
     */
    private final ServiceStandIn service = ServiceStandIn.get();

    /**
     * Each test starts with Browser installed to catch the sign-in request, an empty auth state
     * and no provisioned flag.
     */
    @Before
    public void newDevice() {
        Browser.install();
        AuthStateManager.getInstance().updateAuthState(new AuthState());
        AppPreferences.getInstance().remove("isAppProvisioned");
    }

    /**
     * Tests change the refresh expiry or stop the service, so each one ends by setting 1800 back
     * and starting the service again.
     */
    @After
    public void restoreService() {
        service.setRefreshExpiresIn(1800);
        service.start();
    }

    /** Starts the app, enters the PIN when one is given, and presses the sign-in button. */
    private static ActivityController<WelcomeActivity> pressSignIn(String pin) {
        ActivityController<WelcomeActivity> app = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // With a PIN the app opens on PIN validation first, and the sign-in button is pressed only
        // once the welcome screen follows.
        if (pin != null) {
            settle(() -> shows(app.get(), PinValidationFragment.class));
            ((PinView) app.get().findViewById(R.id.app_secret_validate_pin_enter_pin_view)).setText(pin);
        }
        settle(() -> shows(app.get(), WelcomeFragment.class));
        app.get().findViewById(R.id.welcome_button_login).performClick();
        return app;
    }

    private static ActivityController<WelcomeActivity> signIn(String pin) throws Exception {
        ActivityController<WelcomeActivity> app = pressSignIn(pin);
        // Waits until the app has handed the authorization request to the browser before
        // Browser.signIn answers it.
        settle(() -> Browser.asked(app.get()));
        Browser.signIn(app);
        return app;
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown, otherwise the text of the dialog's standard
        // message view.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void keyguardSecure(boolean secure) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(secure);
    }

    private static void expireSignIn() throws Exception {
        AuthProviderSecrets expired = secrets();
        // Rewrites the stored record with the expiry that ExpiryUtils gives for -60, which these
        // tests treat as already past. The client stays registered.
        expired.setRefreshTokenExpiresAt(ExpiryUtils.getExpiryDate(-60));
        new AuthProviderSecretsDaoImpl().updateSecrets(expired);
    }

    private static AuthProviderSecrets secrets() {
        // Checked exceptions become AssertionError so this can be called from settle's lambdas.
        try {
            return new AuthProviderSecretsDaoImpl().getSecrets();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void signInRegistersExchangesTheCodeAndProvisions() throws Exception {
        int registrations = service.registrationCount();
        int provisions = service.provisionCount();
        WelcomeActivity app = signIn(null).get();
        // Sign-in ends on SetPinFragment, but the refresh token is stored separately, so the wait
        // covers both.
        settle(() -> shows(app, SetPinFragment.class) && secrets().getRefreshToken() != null);

        // A first sign-in makes exactly one registration and one provisioning call.
        assertEquals(registrations + 1, service.registrationCount());
        assertEquals(provisions + 1, service.provisionCount());
        assertNotNull(secrets().getClientSecret());
        assertFalse(ExpiryUtils.isExpired(secrets().getRefreshTokenExpiresAt()));
        assertNotNull(new AppProvisionDaoImpl().findTotpToken());
        assertTrue(AppPreferences.getInstance().getBoolean("isAppProvisioned", false));
        assertTrue(AuthStateManager.getInstance().getAuthState().isAuthorized());

        // again on a provisioned app whose sign-in has expired, with a secure lock
        keyguardSecure(true);
        expireSignIn();
        WelcomeActivity again = signIn(null).get();
        // With a secure lock the app goes straight to UserDashboardActivity without a PIN step.
        settle(again::isFinishing);
        assertEquals(UserDashboardActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The counts are unchanged, so the stored client and provisioning are reused.
        assertEquals(registrations + 1, service.registrationCount());
        assertEquals(provisions + 1, service.provisionCount());

        // again without a secure lock, by a user who has a PIN and validates it first
        keyguardSecure(false);
        OnboardingTest.storePin("246802");
        expireSignIn();
        // The PIN is entered on the validation screen before the sign-in button is reached.
        WelcomeActivity returning = signIn("246802").get();
        settle(returning::isFinishing);
        assertEquals(UserDashboardActivity.class.getName(),
                shadowOf(returning).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFlowOfTheActivityAloneStartsTheBrowserAndASecondRegistrationIsAnError() throws Exception {
        WelcomeActivity app = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Callbacks arrive from worker threads, so the list must accept concurrent adds.
        List<String> results = new CopyOnWriteArrayList<>();
        AuthResultCallback callback = new AuthResultCallback() {
            @Override
            public <T extends ErrorModel> void onError(T errorModel) {
                results.add("error " + errorModel.getErrorCode());
            }

            @Override
            public void onSuccess() {
                results.add("success");
            }
        };
        int registrations = service.registrationCount();
        for (int i = 0; i < 2; i++) {
            // Each flow gets its own AppAuthFlow on the same activity and is initialized before it
            // fetches.
            AppAuthFlow flow = new AppAuthFlow(app);
            flow.initialize();
            flow.fetchClientCredentials(callback);
        }
        // both flows found no client and registered one before either stores its client
        for (int i = 0; i < 500 && service.registrationCount() < registrations + 2; i++) {
            Thread.sleep(20);
        }
        settle(() -> Browser.asked(app) && results.size() == 2);
        // One flow stores its client and succeeds. The other's store is refused and surfaces as
        // the OTHER database error, in either order.
        assertTrue(results.containsAll(Arrays.asList("success",
                "error " + ErrorModel.DatabaseErrors.OTHER.getErrorCode())));
    }

    @Test
    public void tokenAnswerWithoutRefreshExpiryEndsInTheDialog() throws Exception {
        // With no refresh expiry in the token answer, the test expects the AUTH_FAILURE message in
        // a dialog, no provisioning call, no provisioned flag and the welcome screen still shown.
        service.setRefreshExpiresIn(null);
        int provisions = service.provisionCount();
        WelcomeActivity app = signIn(null).get();
        settle(() -> dialogMessage() != null);
        assertEquals(ErrorModel.AUTH_FAILURE, dialogMessage());
        assertEquals(provisions, service.provisionCount());
        assertFalse(AppPreferences.getInstance().getBoolean("isAppProvisioned", false));
        assertTrue(shows(app, WelcomeFragment.class));
    }

    @Test
    public void serviceDownShowsTheErrors() {
        service.stop();
        // With the service stopped, pressing sign-in must end in the AUTH_FAILURE dialog.
        WelcomeActivity app = pressSignIn(null).get();
        settle(() -> dialogMessage() != null);
        assertEquals(ErrorModel.AUTH_FAILURE, dialogMessage());

        // Provisioning is then requested directly through ProvisionViewModel with a token valid
        // 60000 ms ahead, and it must end in the NETWORK_FAILURE message.
        ViewModelProviders.of(app).get(ProvisionViewModel.class)
                .requestProvisioning(new ProvisionAuth("token", System.currentTimeMillis() + 60000L));
        settle(() -> ErrorModel.NETWORK_FAILURE.equals(dialogMessage()));
    }
}
