/*
 * Shared keystore access for the key store subclasses. Each call opens and loads a fresh
 * AndroidKeyStore instance, and both the existence check and deletion go through it. Checked
 * errors are rethrown as KeyStoreAccessException, and subclasses supply getKey.
 */
package com.minonia.authenticator.crypto.keystore;

import com.minonia.authenticator.crypto.KeyManager;
import com.minonia.authenticator.crypto.error.KeyStoreAccessException;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Base functionality and helpers for the KeyStore implementations
 */

public abstract class BaseKeyStore implements KeyManager {
    /**
     * Get an instance of the keystore.
     */
    KeyStore getKeyStore() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // A KeyStore must be loaded before use; AndroidKeyStore takes no input stream, so null
            // is passed.
            keyStore.load(null);
            return keyStore;
        } catch (NoSuchAlgorithmException | CertificateException | KeyStoreException | IOException ex) {
            throw new KeyStoreAccessException("Could not access Keystore", ex);
        }
    }

    @Override
    public void deleteKey(String alias) {
        try {
            // Checking first makes deleting an absent alias a no-op.
            if (this.hasKey(alias)) {
                this.getKeyStore().deleteEntry(alias);
            }
        } catch (KeyStoreException e) {
            throw new KeyStoreAccessException("Failed to delete keystore entry", e);
        }
    }

    /**
     * Safety check to see if we have generated these already
     */
    public boolean hasKey(String alias) {
        try {
            // Loads a new keystore instance, so each check reflects the current entries.
            return getKeyStore().containsAlias(alias);
        } catch (KeyStoreException e) {
            throw new KeyStoreAccessException("Failed to check if the given alias exists in this keystore", e);
        }
    }
}
