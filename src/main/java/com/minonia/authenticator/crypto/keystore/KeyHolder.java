/*
 * Wraps an AES secret key or an RSA key pair. Both getters return the secret key on API M or later
 * and the pair's matching half below it, so what the holder contains must suit the device's API
 * level.
 */
package com.minonia.authenticator.crypto.keystore;

import java.security.Key;
import java.security.KeyPair;

import javax.crypto.SecretKey;

/**
 * A utility class to easily distinguish between SecretKeys and KeyPairs.
 */

public class KeyHolder {
    private SecretKey secretKey;
    private KeyPair keyPair;

    KeyHolder(SecretKey secretKey) {
        this.secretKey = secretKey;
    }

    KeyHolder(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    Key getPrivateKey() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? secretKey : keyPair.getPrivate();
    }

    Key getPublicKey() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? secretKey : keyPair.getPublic();
    }
}
