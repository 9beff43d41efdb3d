package com.minonia.authenticator.crypto.error;

/**
 * A CipherException is thrown when an error occurs during encryption or decryption
 */

public class CipherException extends RuntimeException {
    /**
     * Unchecked, so encrypt and decrypt callers need not declare it.
     */
    public CipherException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
