/*
 * Implements the provider on the standard JCA classes. Both string inputs to the HMAC are
 * hex-decoded by a helper. Any checked security failure from either method is rethrown as
 * CryptoException.
 */
package app.crypto;

import app.sdk.core.passcode.KeyDerivationParams;

import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class DefaultCryptoProvider implements CryptoProvider {

    @Override
    public byte[] hmac(HmacAlgorithm algorithm, String key, String data) {
        // Data and key both arrive as hex text, and the MAC runs over the decoded bytes.
        byte[] input = hexToBytes(data);
        byte[] secret = hexToBytes(key);

        byte[] hmacOutput;
        try {
            Mac mac = Mac.getInstance(algorithm.getAlgorithm());
            SecretKeySpec signKey = new SecretKeySpec(secret, "RAW");
            mac.init(signKey);
            hmacOutput = mac.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new CryptoException("Failed to create HMAC", e);
        }

        return hmacOutput;
    }

    @Override
    public byte[] deriveKey(char[] password, byte[] salt, KeyDerivationParams params) {
        byte [] secretHash;

        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(params.getAlgorithm());
            // The params give the key length in bytes, but PBEKeySpec wants bits, so 32 becomes
            // 256.
            int bitLength = params.getKeyLength() * 8;
            PBEKeySpec keySpec = new PBEKeySpec(
                    password, salt, params.getIterations(), bitLength);
            // This returns the raw derived key bytes; an unknown algorithm name surfaces as
            // CryptoException.
            secretHash = factory.generateSecret(keySpec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new CryptoException("Failed to create secret hash", e);
        }

        return secretHash;
    }

    private static byte[] hexToBytes(String hex) {
        // the "10" prefix keeps leading zero bytes; its own byte is dropped below
        BigInteger bigInteger = new BigInteger("10" + hex, 16);
        byte[] bytes = bigInteger.toByteArray();
        // For "00ff" the number is 0x1000ff and toByteArray gives 10 00 ff, so dropping the first
        // byte leaves 00 ff. With an even digit count the top byte is 0x10, so no sign byte
        // appears.
        byte[] result = new byte[bytes.length - 1];
        System.arraycopy(bytes, 1, result, 0, result.length);

        return result;
    }
}
