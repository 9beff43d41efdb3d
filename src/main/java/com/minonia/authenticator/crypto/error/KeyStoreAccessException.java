package com.minonia.authenticator.crypto.error;

/**
 * The KeyStoreAccessException is thrown when access to the keystore fails
 */

public class KeyStoreAccessException extends RuntimeException {
    /**
     * Unchecked; keeps the KeyStore error as the cause.
     */
    public KeyStoreAccessException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
