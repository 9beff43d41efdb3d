/*
 * Drives the full UserDashboardActivity under Robolectric against a provisioned TOTP token. The
 * tests cover code display and renewal, copying the code, drift sync, changing and setting the
 * PIN, and back navigation. open() builds and resumes each screen, records its controller in
 * screens, and waits until the OTP view shows a code. leave() pauses every recorded screen after
 * each test. settle polls a condition, so timer-driven and asynchronous UI changes can be awaited.
 * PINs are stored and checked through the app host's PasscodeStore and AppSecretDaoImpl.
 */
package com.minonia.authenticator.ui.activity;

import static app.otp.task.TotpStartTaskTest.SEED;
import static app.otp.task.TotpStartTaskTest.provisionTotp;
import static com.minonia.authenticator.Screens.shows;
import static host.Device.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;

import app.cache.api.CacheAccess;
import app.cache.impl.dao.AppSecretDaoImpl;
import app.common.AppContext;
import app.sdk.core.passcode.PasscodeStore;
import app.sdk.core.task.provision.ProvisionTask;
import app.task.TaskResult;

import app.cache.impl.dao.AppProvisionDaoImpl;
import app.crypto.DefaultCryptoProvider;
import app.crypto.HmacAlgorithm;

import com.google.android.material.navigation.NavigationView;
import com.minonia.authenticator.Screens;
import com.minonia.authenticator.onboarding.ChangePinFragment;
import com.minonia.authenticator.onboarding.OtpFragment;
import com.minonia.authenticator.onboarding.SetPinFragment;
import com.minonia.authenticator.ui.customviews.OtpProgressView;
import com.minonia.authenticator.ui.customviews.PinView;
import com.minonia.authenticator.viewmodel.TotpViewModel;
import com.minonia.id3.auth.id3.R;
import com.minonia.kraken.db.models.AppSecret;
import com.minonia.kraken.db.models.OathToken;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.provision.Attributes;
import com.minonia.kraken.models.provision.ProvisionRequest;

import host.AppStart;
import host.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import otp.totp.TotpGenerator;
import provision.SignIn;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Builds the expected display text: a 6-digit SHA1 code from SEED, split after the fourth
     * digit. For example, "123456" becomes "1234 56", which is the form the OTP view is compared
     * against.
     */
    private static String code(long seconds, int step) {
        String code = new TotpGenerator(new DefaultCryptoProvider(), HmacAlgorithm.SHA1, SEED, step, 6)
                .generate(seconds).getCode();
        return code.substring(0, 4) + " " + code.substring(4);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void dashboardShowsTheCurrentCodeAndRenewsItAtTheBoundary() throws Exception {
        // The step of 2 matches code(…, 2) below, so the shown code rolls over within a few
        // seconds of the test.
        provisionTotp(2);
        UserDashboardActivity activity = open();
        OtpProgressView otp = activity.findViewById(R.id.otpProgressView);
        long now = System.currentTimeMillis() / 1000;
        // Either the current or the previous second is accepted. The clock may tick between
        // rendering the view and reading the time, and with a 2-second step the previous second
        // can fall in the previous window.
        assertTrue(otp.getText().toString().equals(code(now, 2)) || otp.getText().toString().equals(code(now - 1, 2)));
        assertTrue(shows(activity, OtpFragment.class));
        assertTrue(menu(activity).findItem(R.id.passCode).isChecked());
        assertEquals(activity.getString(R.string.dashboard_actionbar_title), activity.getSupportActionBar().getTitle().toString());
        assertEquals("id3 version 1.8.0 (2019.6.0.30)", ((TextView) activity.findViewById(R.id.app_version_name)).getText().toString());
        AppStart.show("dashboard", activity);

        String first = otp.getText().toString();
        // Waits for the first rollover, after which the view must show the code for the new
        // current time.
        settle(() -> !otp.getText().toString().equals(first));
        assertEquals(code(System.currentTimeMillis() / 1000, 2), otp.getText().toString());

        // A click copies the code and shows the hint snackbar. The clipboard holds the digits
        // without the display space.
        otp.performClick();
        settle(() -> Screens.snackbar(activity) != null);
        assertEquals(activity.getString(R.string.passcode_snackbar_hint), Screens.snackbar(activity));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(otp.getText().toString().replace(" ", ""), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Pauses nothing itself; the controller goes into screens so that leave() can pause it. The
     * wait for non-empty text guarantees that a code has been generated before the caller inspects
     * the screen.
     */
    private UserDashboardActivity open() {
        ActivityController<UserDashboardActivity> screen = Robolectric.buildActivity(UserDashboardActivity.class).setup();
        screens.add(screen);
        OtpProgressView otp = screen.get().findViewById(R.id.otpProgressView);
        settle(() -> otp.getText().length() > 0);
        return screen.get();
    }

    private static Menu menu(UserDashboardActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    private static SwitchCompat pinToggle(UserDashboardActivity activity) {
        // The PIN switch sits inside the action view of the id3_pin menu item, not in the layout.
        return menu(activity).findItem(R.id.id3_pin).getActionView().findViewById(R.id.id3_pin_toggle);
    }

    private static void type(UserDashboardActivity activity, int id, String pin) {
        ((PinView) activity.findViewById(id)).setText(pin);
    }

    /**
     * Hashes the PIN through the app's PasscodeStore and stores the result as an enabled secret,
     * as though the user had set it.
     */
    private static void storePin(String pin) throws Exception {
        AppSecret secret = passcodes().hashPasscode(pin.toCharArray());
        secret.setIs_enabled("true");
        new AppSecretDaoImpl().insertSecret(secret);
    }

    private static PasscodeStore passcodes() {
        return AppContext.getInstance().getAppHost().getPasscodeStore();
    }

    /**
     * Turns checked DAO failures into AssertionError, so callers need no exception handling. That
     * lets settle conditions and assertions call it directly.
     */
    private static AppSecret secret() {
        try {
            return new AppSecretDaoImpl().getSecret();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns null when no dialog has been shown yet, so settle can keep polling until one
     * appears.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Every controller opened by open(); leave() pauses each of them.
     */
    private final List<ActivityController<UserDashboardActivity>> screens = new ArrayList<>();

    @Before
    public void animationsOff() {
        Device.animationsOff();
    }

    /** Leaving the screens stops their code timers. */
    @After
    public void leave() {
        for (ActivityController<UserDashboardActivity> screen : screens) {
            screen.pause();
        }
    }

    @Test
    public void driftSyncChecksTheFirstCodeWithTheService() throws Exception {
        TaskResult result = new TaskResult();
        TaskResult.run(new ProvisionTask(new ProvisionRequest(new Attributes()), SignIn.signedIn(), result), result);
        UserDashboardActivity activity = open();
        // The TotpViewModel is scoped to the fragment currently shown, not to the activity.
        TotpViewModel model = ViewModelProviders.of(Screens.shown(activity)).get(TotpViewModel.class);
        settle(() -> Boolean.TRUE.equals(model.isDriftSynced().getValue()));

        OathToken token = new AppProvisionDaoImpl().findTotpToken();
        // Replaces the stored token with one using SEED, which the service did not issue. The next
        // screen's first code should then be refused.
        token.setSeed(SEED);
        // Deletes all tokens before inserting, so that only the altered token can be found.
        CacheAccess.getCache().deleteAll(OathToken.class);
        CacheAccess.getCache().insert(OathToken.class, token);
        // Pauses the first screen so that its timer stops before the second screen runs its own
        // drift sync.
        screens.get(0).pause();
        open();
        // Passes only when the refusal is shown as a dialog carrying the BAD_OTP_FAILURE message.
        settle(() -> ErrorModel.BAD_OTP_FAILURE.equals(dialogMessage()));
    }

    @Test
    public void changePinNeedsTheOldPinAndTwoEqualNewOnes() throws Exception {
        // A 30-second step keeps the code steady for the length of the test.
        provisionTotp(30);
        storePin("123456");
        UserDashboardActivity activity = open();
        activity.onNavigationItemSelected(menu(activity).findItem(R.id.changePIN));
        settle(() -> shows(activity, ChangePinFragment.class));
        assertEquals(activity.getString(R.string.dashboard_actionbar_title_change_pin),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // A wrong old PIN with two matching new PINs must be refused. Afterwards the old and
        // confirm fields are cleared.
        type(activity, R.id.app_secret_change_pin_enter_old_pin_view, "111111");
        type(activity, R.id.app_secret_change_pin_enter_new_pin_view, "222222");
        type(activity, R.id.app_secret_change_pin_confirm_new_pin_view, "222222");
        String oldPin = activity.getString(R.string.app_secret_old_pin_validation_failed_message);
        settle(() -> oldPin.equals(Screens.snackbar(activity)));
        assertEquals("", ((PinView) activity.findViewById(R.id.app_secret_change_pin_enter_old_pin_view)).getText().toString());
        assertEquals("", ((PinView) activity.findViewById(R.id.app_secret_change_pin_confirm_new_pin_view)).getText().toString());

        // The correct old PIN with mismatched new PINs must be refused, the new PIN field cleared,
        // and the stored PIN left as 123456.
        type(activity, R.id.app_secret_change_pin_enter_old_pin_view, "123456");
        type(activity, R.id.app_secret_change_pin_enter_new_pin_view, "222222");
        type(activity, R.id.app_secret_change_pin_confirm_new_pin_view, "333333");
        String mismatch = activity.getString(R.string.app_secret_criteria_mismatch_message);
        settle(() -> mismatch.equals(Screens.snackbar(activity)));
        assertEquals("", ((PinView) activity.findViewById(R.id.app_secret_change_pin_enter_new_pin_view)).getText().toString());
        assertTrue(passcodes().verifyPasscode("123456".toCharArray(), secret()));
        // Waits for the mismatch snackbar to go away before the retry, so the retry's own snackbar
        // is the one matched next.
        settle(() -> Screens.snackbar(activity) == null);

        // Only the new and confirm fields are retyped; the old PIN field is expected to still hold
        // 123456 after the mismatch.
        type(activity, R.id.app_secret_change_pin_enter_new_pin_view, "222222");
        type(activity, R.id.app_secret_change_pin_confirm_new_pin_view, "222222");
        String saved = activity.getString(R.string.app_secret_save_success);
        settle(() -> saved.equals(Screens.snackbar(activity)) && shows(activity, OtpFragment.class));
        assertTrue(passcodes().verifyPasscode("222222".toCharArray(), secret()));
    }

    @Test
    public void pinSwitchSetsAPinAndCannotBeSwitchedOffWithoutASecureLock() throws Exception {
        provisionTotp(30);
        UserDashboardActivity activity = open();
        // With no PIN stored, the Change PIN item must be hidden.
        settle(() -> !menu(activity).findItem(R.id.changePIN).isVisible());
        pinToggle(activity).performClick();
        settle(() -> shows(activity, SetPinFragment.class));
        // The title text view is hidden while SetPinFragment is shown from the switch.
        assertEquals(View.GONE, activity.findViewById(R.id.app_secret_title_textview).getVisibility());

        type(activity, R.id.app_secret_set_pin_enter_pin_view, "123456");
        type(activity, R.id.app_secret_set_pin_confirm_pin_view, "123456");
        // Waits until the screen is back on the code and the secret has been stored. Then Change
        // PIN must be visible and the secret enabled.
        settle(() -> shows(activity, OtpFragment.class) && secret() != null);
        assertTrue(menu(activity).findItem(R.id.changePIN).isVisible());
        assertEquals("true", secret().getIs_enabled());

        // Turning the switch off must be refused with a snackbar, leaving both the switch and the
        // stored secret enabled.
        pinToggle(activity).performClick();
        String refused = activity.getString(R.string.app_secret_can_not_switch_off_toggle);
        settle(() -> refused.equals(Screens.snackbar(activity)));
        assertTrue(pinToggle(activity).isChecked());
        assertEquals("true", secret().getIs_enabled());
    }

    @Test
    public void backClosesTheDrawerPopsReturnsToTheCodeThenFinishes() throws Exception {
        // Stores a PIN and then disables it, so the switch starts off while a secret already
        // exists.
        provisionTotp(30);
        storePin("123456");
        AppSecret disabled = secret();
        disabled.setIs_enabled("false");
        new AppSecretDaoImpl().updateSecret(disabled);
        UserDashboardActivity activity = open();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        settle(() -> drawer.isDrawerOpen(GravityCompat.START));
        List<Integer> drawerStates = new ArrayList<>();
        // The listener is added after the drawer has opened, so it records only the state changes
        // caused by back.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerStates.add(newState);
            }
        });
        activity.onBackPressed();
        // Back with the drawer open only starts the drawer closing, as a single STATE_SETTLING
        // change, and does not finish the activity.
        assertEquals(Collections.singletonList(DrawerLayout.STATE_SETTLING), drawerStates);
        assertFalse(activity.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false); // the slide that Robolectric does not draw

        // Turning the switch on opens SetPinFragment and enables the existing secret. Backing out
        // returns to the code and disables it again, leaving the switch unchecked.
        pinToggle(activity).performClick();
        settle(() -> shows(activity, SetPinFragment.class) && "true".equals(secret().getIs_enabled()));
        activity.onBackPressed();
        settle(() -> shows(activity, OtpFragment.class) && "false".equals(secret().getIs_enabled()));
        assertFalse(pinToggle(activity).isChecked());

        // commitNow shows ChangePinFragment immediately, under the tag that activity.tagFor gives
        // it, so the following back acts on it.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.dashboard_fragment_container,
                new ChangePinFragment(), activity.tagFor(ChangePinFragment.class)).commitNow();
        activity.onBackPressed();
        settle(() -> shows(activity, OtpFragment.class)
                && ((TextView) activity.findViewById(R.id.otpProgressView)).getText().length() > 0);

        // A freshly opened dashboard showing only the code, with the drawer closed, finishes on
        // back.
        screens.remove(0).pause();
        UserDashboardActivity fresh = open();
        fresh.onBackPressed();
        assertTrue(fresh.isFinishing());
    }
}
