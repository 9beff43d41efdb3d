/*
 * Supplies AES keys held in the Android keystore, generating one under the alias when none exists
 * and loading the stored entry otherwise. Presence is checked through the base class, and both
 * paths wrap a secret key in a KeyHolder. Checked failures are rethrown as the project's unchecked
 * key exceptions.
 */
package com.minonia.authenticator.crypto.keystore;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.minonia.authenticator.crypto.error.KeyGenerationException;
import com.minonia.authenticator.crypto.error.KeyStoreAccessException;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.KeyGenerator;
import javax.security.auth.x500.X500Principal;

/**
 * A keystore implementation that uses the default AES key type on devices that support it.
 */
@TargetApi(Build.VERSION_CODES.M)
public class AesKeyStore extends BaseKeyStore {
    /**
     * Get the KeyHolder for a given alias. May create a new key entry if that alias is not already available.
     */
    @Override
    public KeyHolder getKey(String alias) {
        // The generator stores the new key in the keystore under the alias, so the next call for
        // that alias takes the else branch.
        if (!this.hasKey(alias)) {
            try {
                Calendar notBefore = new GregorianCalendar();
                Calendar notAfter = new GregorianCalendar();
                // The certificate validity runs from now until 99 years ahead.
                notAfter.add(Calendar.YEAR, 99);
                KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                // CBC with PKCS7 padding must match the AES/CBC/PKCS7Padding cipher used for
                // encryption; requiring randomized encryption makes the keystore pick a fresh IV
                // on each encrypt, which the caller reads back with getIV.
                generator.init(
                        new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                                .setRandomizedEncryptionRequired(true)
                                .setCertificateSubject(new X500Principal("CN=SecureDeviceStorage, O=Example Corp, C=US"))
                                .setCertificateSerialNumber(BigInteger.valueOf(1337L))
                                .setCertificateNotBefore(notBefore.getTime())
                                .setCertificateNotAfter(notAfter.getTime())
                                .build());
                return new KeyHolder(generator.generateKey());
            } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException ex) {
                throw new KeyGenerationException("Could not generate secretKey ", ex);
            }
        } else {
            try {
                // AndroidKeyStore entries take no password, hence the null protection; the cast
                // assumes the alias holds a secret key entry, and any other entry type fails with
                // a ClassCastException.
                KeyStore.SecretKeyEntry secretKey = (KeyStore.SecretKeyEntry) this.getKeyStore().getEntry(alias, null);
                return new KeyHolder(secretKey.getSecretKey());
            } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException ex) {
                throw new KeyStoreAccessException("Could not access Keystore entry", ex);
            }
        }
    }
}
