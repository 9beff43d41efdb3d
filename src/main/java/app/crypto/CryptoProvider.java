/*
 * Declares the two cryptographic operations the app relies on: a keyed HMAC over string inputs,
 * and password-based key derivation driven by caller-supplied algorithm, iteration and length
 * parameters.
 */
package app.crypto;

import app.sdk.core.passcode.KeyDerivationParams;

public interface CryptoProvider {
    byte [] hmac(HmacAlgorithm algorithm, String key, String data);
    byte [] deriveKey(char[] password, byte[] salt, KeyDerivationParams params);
}
