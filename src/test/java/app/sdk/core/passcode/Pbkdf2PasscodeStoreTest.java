/*
 * Checks the passcode store that the app host returns. A hash made from a PIN must validate as a
 * secret, verify that PIN only, and differ from a second hash of the same PIN. A shortened hash, a
 * changed algorithm name and null must all be reported as invalid.
 */
package app.sdk.core.passcode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.common.AppContext;

import com.minonia.kraken.db.models.AppSecret;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Pbkdf2PasscodeStoreTest {

    @Test
    public void onlyTheSamePasscodeVerifies() {
        PasscodeStore store = AppContext.getInstance().getAppHost().getPasscodeStore();
        AppSecret secret = store.hashPasscode("123456".toCharArray());
        assertTrue(store.isSecretValid(secret));
        assertTrue(store.verifyPasscode("123456".toCharArray(), secret));
        assertFalse(store.verifyPasscode("123457".toCharArray(), secret));
        // Hashing "123456" twice must give two different stored strings, so the stored value is
        // not a plain function of the PIN.
        assertFalse(store.hashPasscode("123456".toCharArray()).getApp_secret().equals(secret.getApp_secret()));
    }

    @Test
    public void tamperedAndForeignSecretsAreNotValid() {
        PasscodeStore store = AppContext.getInstance().getAppHost().getPasscodeStore();
        AppSecret tampered = store.hashPasscode("123456".toCharArray());
        // Dropping the first four characters leaves a string that must fail the validity check and
        // must also fail to verify the correct PIN.
        tampered.setApp_secret(tampered.getApp_secret().substring(4));
        assertFalse(store.isSecretValid(tampered));
        assertFalse(store.verifyPasscode("123456".toCharArray(), tampered));

        AppSecret foreign = store.hashPasscode("123456".toCharArray());
        foreign.setAlgorithm("SHA256");
        assertFalse(store.isSecretValid(foreign));
        assertFalse(store.isSecretValid(null));
    }
}
