package app.sdk.core.passcode;

/**
 * Settings for deriving a passcode hash: the SecretKeyFactory algorithm, the key length in bytes
 * and the iteration count. PBKDF2WithHmacSHA1 is served by both the JVM and Android.
 */
public enum KeyDerivationParams {
    ANDROID_PBKDF2_LEVEL1("PBKDF2WithHmacSHA1", 32, 10000);

    private final String algorithm;
    private final int keyLength;
    private final int iterations;

    KeyDerivationParams(String algorithm, int keyLength, int iterations) {
        this.algorithm = algorithm;
        this.keyLength = keyLength;
        this.iterations = iterations;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public int getIterations() {
        return iterations;
    }
}
