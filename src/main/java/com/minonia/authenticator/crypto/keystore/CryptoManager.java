/*
 * Encrypts and decrypts strings with a key fetched by alias from the injected KeyManager, carrying
 * the ciphertext as Base64 text. createCipher picks AES/CBC when Id3App.IS_MARSHMALLOW_OR_LATER is
 * set and RSA/ECB otherwise. For AES, encryptBytes stores the 16-byte IV ahead of the ciphertext
 * and decryptBytes reads it back. Text is converted with UTF-8 in both directions, and any
 * cryptographic or stream failure becomes a CipherException.
 */
package com.minonia.authenticator.crypto.keystore;

import android.util.Base64;

import com.minonia.authenticator.app.Id3App;
import com.minonia.authenticator.crypto.CryptoConstants;
import com.minonia.authenticator.crypto.KeyManager;
import com.minonia.authenticator.crypto.error.CipherException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

/**
 * Cryptographic operations
 */

public class CryptoManager implements CryptoConstants {

    private final KeyManager keyManager;

    public CryptoManager(KeyManager keyManager) {
        this.keyManager = keyManager;
    }

    /**
     * Reverses encrypt: the Base64 text becomes bytes, which are decrypted with the holder's
     * private side (the secret key on API M or later).
     */
    public String decrypt(String alias, String encrypted) {
        return decryptBytes(keyManager.getKey(alias).getPrivateKey(), Base64.decode(encrypted, Base64.DEFAULT));
    }

    /**
     * Base64.DEFAULT output includes line breaks, and decrypt reads it back with the same flag.
     */
    public String encrypt(String alias, String value) {
        return Base64.encodeToString(encryptBytes(keyManager.getKey(alias).getPublicKey(), value), Base64.DEFAULT);
    }

    private String decryptBytes(Key key, byte[] encrypted) {
        try {
            Cipher cipher = createCipher();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(encrypted);

            //If we're not using RSA, read the leading IV from the data
            if (!cipher.getAlgorithm().startsWith("RSA")) {
                // The first 16 bytes are the IV; reading them advances the stream so only
                // ciphertext reaches the cipher stream below.
                cipher.init(Cipher.DECRYPT_MODE, key, readIv(inputStream));
            } else {
                // RSA/ECB takes no IV, so the whole input is ciphertext.
                cipher.init(Cipher.DECRYPT_MODE, key);
            }

            CipherInputStream cipherIn = new CipherInputStream(inputStream, cipher);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            int read = 0;
            // Reads decrypted chunks of up to 1024 bytes until the stream signals end of input
            // with -1.
            do {
                read = cipherIn.read(buffer, 0, buffer.length);
                if (read > 0) { //do not write empty data
                    output.write(buffer, 0, read);
                }
            } while (read > 0);

            return new String(output.toByteArray(), UTF8);
        } catch (IOException | NoSuchAlgorithmException | NoSuchProviderException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException ex) {
            throw new CipherException("Could not decrypt bytes", ex);
        }
    }

    private byte[] encryptBytes(Key key, String value) {
        try {
            Cipher cipher = createCipher();
            // No IV is passed, so for AES the cipher generates one, which getIV returns below.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            //If we're not using RSA, write the IV to the head of the output stream
            if (!cipher.getAlgorithm().startsWith("RSA")) {
                byte[] iv = cipher.getIV();
                // The IV is written before the stream is wrapped so it stays unencrypted at the
                // head, e.g. 16 IV bytes followed by the ciphertext blocks.
                output.write(iv, 0, iv.length);
            }
            CipherOutputStream cipherOut = new CipherOutputStream(output, cipher);
            cipherOut.write(value.getBytes(UTF8));
            // Closing the cipher stream finishes the cipher and writes the final padded block;
            // reading the output before this would miss it.
            cipherOut.close();
            return output.toByteArray();
        } catch (IOException | NoSuchAlgorithmException | NoSuchProviderException | InvalidKeyException | NoSuchPaddingException ex) {
            throw new CipherException("Could not encrypt value", ex);
        }
    }

    /**
     * The transformation must match the key type the KeyManager supplies: AES secret keys for the
     * first branch, RSA key pairs for the second.
     */
    private Cipher createCipher() throws NoSuchPaddingException, NoSuchProviderException, NoSuchAlgorithmException {
        if (Id3App.IS_MARSHMALLOW_OR_LATER) {
            return Cipher.getInstance("AES/CBC/PKCS7Padding", "AndroidKeyStoreBCWorkaround");
        } else {
            return Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
        }
    }

    private IvParameterSpec readIv(ByteArrayInputStream inputStream) {
        // An AES IV is one 16-byte block, matching what encryptBytes writes.
        byte[] iv = new byte[16];
        inputStream.read(iv, 0, iv.length);
        return new IvParameterSpec(iv);
    }
}
