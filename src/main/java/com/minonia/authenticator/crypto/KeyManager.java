package com.minonia.authenticator.crypto;

import com.minonia.authenticator.crypto.keystore.KeyHolder;

/**
 * Creates, retrieves access to cryptographic keys.
 */

public interface KeyManager {
    /**
     * Get the KeyHolder for a given alias. May create a new key entry if that alias is not already available.
     */
    KeyHolder getKey(String alias);

    /**
     * Deletes a key entry if it is present
     */
    void deleteKey(String alias);

}
