/*
 * Checks what Id3App sets up at start: the providers registered on AppContext and a store key kept
 * in SecurePreferences. A second onCreate must reopen the store with that same key and keep its
 * rows. isDeviceSecure must follow the keyguard's secure flag.
 */
package com.minonia.authenticator.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;

import app.cache.impl.dao.AppSecretDaoImpl;
import app.common.AppContext;

import com.minonia.authenticator.prefs.AppPreferences;
import com.minonia.authenticator.secure.SecurePreferences;
import com.minonia.kraken.db.models.AppSecret;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Id3AppTest {

    @Test
    public void startRegistersProvidersAndOpensTheStoreWithItsOwnKey() throws Exception {
        // Robolectric has already created this application, so the registrations below are checked
        // before any explicit onCreate call.
        Id3App app = (Id3App) RuntimeEnvironment.getApplication();
        AppContext context = AppContext.getInstance();
        assertTrue(context.getJavaCommon() instanceof CertificateTransparencyConfig);
        assertTrue(context.getAppHost() instanceof AuthServiceFactory);
        assertTrue(context.getAppConfig() instanceof KeyAliasConfig);
        assertTrue(context.getApiConfig().getServiceConfig() instanceof AppPreferences);

        byte[] key = SecurePreferences.getInstance().get("id3KeyAlias", "id3KeyAlias");
        // The key must be ten characters from 0x21 to 0x7e, which is printable ASCII without the
        // space.
        assertTrue(new String(key).matches("[\\x21-\\x7e]{10}"));
        AppSecret secret = new AppSecret();
        secret.setApp_secret("hash");
        secret.setAlgorithm("algorithm");
        secret.setIs_enabled("true");
        // A row written before the restart lets the test check that the restart keeps its data.
        assertTrue(new AppSecretDaoImpl().insertSecret(secret));

        // Running onCreate again must leave the key unchanged and the stored hash readable.
        app.onCreate();
        assertArrayEquals(key, SecurePreferences.getInstance().get("id3KeyAlias", "id3KeyAlias"));
        assertEquals("hash", new AppSecretDaoImpl().getSecret().getApp_secret());
    }

    @Test
    public void deviceSecurityFollowsTheKeyguard() {
        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        assertTrue(Id3App.isDeviceSecure());
        shadowOf(keyguard).setIsKeyguardSecure(false);
        assertFalse(Id3App.isDeviceSecure());
    }
}
