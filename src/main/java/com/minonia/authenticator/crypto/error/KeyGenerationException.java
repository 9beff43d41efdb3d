package com.minonia.authenticator.crypto.error;

/**
 * The KeyGenerationException is thrown when a cryptographic key can't be created.
 */
    public class KeyGenerationException extends RuntimeException {
    /**
     * Unchecked; keeps the provider or parameter error that stopped creation.
     */
    public KeyGenerationException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
