/*
 * Makes and checks passcode secrets with a random salt and a hash from the CryptoProvider, both
 * set by the KeyDerivationParams given at construction. hashPasscode writes the text and the
 * algorithm name. verifyPasscode runs isSecretValid first, so its splitting and decoding only see
 * text of the expected shape.
 */
package app.sdk.core.passcode;

import android.util.Base64;

import app.crypto.CryptoProvider;

import com.minonia.kraken.db.models.AppSecret;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Keeps passcodes as PBKDF2 hashes with a random salt. The secret's text is
 * "base64(salt):base64(hash)" and its algorithm the name of the KeyDerivationParams used.
 */
public class Pbkdf2PasscodeStore implements PasscodeStore {
    /**
     * 16 bytes encode to 24 Base64 characters.
     */
    private static final int SALT_LENGTH = 16;

    private final CryptoProvider cryptoProvider;
    private final KeyDerivationParams params;
    /**
     * One generator per store, reused for every salt.
     */
    private final SecureRandom random = new SecureRandom();

    public Pbkdf2PasscodeStore(CryptoProvider cryptoProvider, KeyDerivationParams params) {
        this.cryptoProvider = cryptoProvider;
        this.params = params;
    }

    @Override
    public AppSecret hashPasscode(char[] passcode) {
        byte[] salt = new byte[SALT_LENGTH];
        random.nextBytes(salt);
        // Without the salt the passcode cannot be checked later, so it is stored next to the hash.
        byte[] hash = cryptoProvider.deriveKey(passcode, salt, params);

        AppSecret secret = new AppSecret();
        secret.setAlgorithm(params.name());
        secret.setApp_secret(encode(salt) + ":" + encode(hash));
        return secret;
    }

    @Override
    public boolean verifyPasscode(char[] passcode, AppSecret secret) {
        if (!isSecretValid(secret)) {
            return false;
        }
        // Base64 text has no ':', so the split gives exactly the salt and the hash.
        String[] parts = secret.getApp_secret().split(":");
        // Derives again with the stored salt and this store's params; the algorithm check in
        // isSecretValid ensures these match the secret.
        byte[] hash = cryptoProvider.deriveKey(passcode, decode(parts[0]), params);
        // MessageDigest.isEqual reads the whole arrays; differing lengths give false.
        return MessageDigest.isEqual(hash, decode(parts[1]));
    }

    @Override
    public boolean isSecretValid(AppSecret secret) {
        // A secret made under other params, or with no text, is rejected before any decoding.
        if (secret == null || !params.name().equals(secret.getAlgorithm()) || secret.getApp_secret() == null) {
            return false;
        }
        String[] parts = secret.getApp_secret().split(":");
        try {
            // For ANDROID_PBKDF2_LEVEL1 the text must decode to 16 salt bytes and 32 hash bytes. A
            // secret passes only when deriveKey returned getKeyLength() bytes.
            return parts.length == 2 && decode(parts[0]).length == SALT_LENGTH
                    && decode(parts[1]).length == params.getKeyLength();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
