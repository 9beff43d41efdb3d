/*
 * Singleton that stores values encrypted inside AppPreferences. The key store depends on the
 * platform: AesKeyStore on Marshmallow or later, RsaKeyStore otherwise. CryptoManager encrypts
 * text under a key alias, and the resulting string is saved under the preference key. Reads
 * decrypt it back into bytes.
 */
package com.minonia.authenticator.secure;

import android.text.TextUtils;

import com.minonia.authenticator.app.Id3App;
import com.minonia.authenticator.crypto.KeyManager;
import com.minonia.authenticator.crypto.keystore.AesKeyStore;
import com.minonia.authenticator.crypto.keystore.CryptoManager;
import com.minonia.authenticator.crypto.keystore.RsaKeyStore;
import com.minonia.authenticator.prefs.AppPreferences;

import storage.KeyValueStore;

public final class SecurePreferences implements KeyValueStore {
    private static volatile SecurePreferences instance;
    private KeyManager store = Id3App.IS_MARSHMALLOW_OR_LATER ? new AesKeyStore() : new RsaKeyStore(
            Id3App.getInstance());
    private CryptoManager cipher = new CryptoManager(store);
    private AppPreferences preferences = AppPreferences.getInstance();
    
    private SecurePreferences() {}
    
    /**
     * Uses the same double-checked locking as AppPreferences. The fields are initialised when the
     * single instance is first built.
     */
    public static SecurePreferences getInstance() {
        if(instance == null) {
            synchronized (SecurePreferences.class){
                if (instance == null)
                    instance = new SecurePreferences();
            }
        }
        return instance;
    }
    
    /**
     * Always overwrites any stored value. The value must be a String, or the cast throws.
     */
    public void putSecure(String key, Object clearText, String alias) {
        preferences.put(key, cipher.encrypt(alias, (String) clearText));
    }
    
    @Override
    public byte[] get(String key, String alias) {
        String encryptedText = preferences.getString(key, "");
        // A missing or empty entry gives an empty array, never null, and nothing is decrypted.
        if(TextUtils.isEmpty(encryptedText))
            return new byte[0];
        // The decrypted text is converted to bytes with the platform default charset.
        return cipher.decrypt(alias, encryptedText).getBytes();
    }
    
    @Override
    public <T> void put(String key, T cleartext, String alias) {
        // Writes only when no value is stored for the key yet. An existing value is kept, so
        // putSecure is needed to replace it.
        if(TextUtils.isEmpty(preferences.getString(key, ""))) {
            preferences.put(key,
                    cipher.encrypt(alias, (String)cleartext));
        }
    }
    public void remove(String key){
        preferences.remove(key);
        // The preference key, not an alias, is passed to the key store's deleteKey.
        store.deleteKey(key);
    }
    
}
