/*
 * Checks how SecurePreferences stores values. put never replaces an existing entry, while
 * putSecure does. The value kept in AppPreferences is not the plain text. remove deletes both the
 * value and the AesKeyStore key under that name.
 */
package com.minonia.authenticator.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.minonia.authenticator.crypto.keystore.AesKeyStore;
import com.minonia.authenticator.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

    @Test
    public void putKeepsTheFirstValuePutSecureOverwritesAndRemoveDropsValueAndKey() {
        SecurePreferences preferences = SecurePreferences.getInstance();
        preferences.put("token", "first", "token");
        // A second put under the same name is ignored, so get still returns "first".
        preferences.put("token", "second", "token");
        assertEquals("first", new String(preferences.get("token", "token")));
        // The raw AppPreferences entry must differ from "first", so the stored form is not the
        // plain text.
        assertNotEquals("first", AppPreferences.getInstance().getString("token", ""));

        preferences.putSecure("token", "third", "token");
        assertEquals("third", new String(preferences.get("token", "token")));

        preferences.remove("token");
        // After remove, get gives an empty array rather than null.
        assertEquals(0, preferences.get("token", "token").length);
        assertFalse(new AesKeyStore().hasKey("token"));
    }
}
