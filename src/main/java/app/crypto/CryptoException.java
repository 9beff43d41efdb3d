/*
 * Unchecked exception that carries a message and the checked cryptographic failure that caused it.
 */
package app.crypto;

public class CryptoException extends RuntimeException {
    public CryptoException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
