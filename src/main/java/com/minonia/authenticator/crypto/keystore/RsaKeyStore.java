/*
 * Supplies RSA key pairs from the Android keystore, generating a pair under the alias when none
 * exists and otherwise rebuilding the pair from the stored entry. The Context given to the
 * constructor is needed by the KeyPairGeneratorSpec builder. Failures become
 * KeyGenerationException or KeyStoreAccessException.
 */
package com.minonia.authenticator.crypto.keystore;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;

import com.minonia.authenticator.crypto.error.KeyGenerationException;
import com.minonia.authenticator.crypto.error.KeyStoreAccessException;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.security.auth.x500.X500Principal;

/**
 * A keystore implementation that uses RSA key pairs.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class RsaKeyStore extends BaseKeyStore {

    private Context context;

    public RsaKeyStore(Context context) {
        this.context = context;
    }

    /**
     * Get the KeyHolder for a given alias. May create a new key entry if that alias is not already available.
     */
    @Override
    public KeyHolder getKey(String alias) {
        if (!this.hasKey(alias)) {

            try {
                Calendar notBefore = new GregorianCalendar();
                Calendar notAfter = new GregorianCalendar();
                // The self-signed certificate is valid from now until 99 years ahead.
                notAfter.add(Calendar.YEAR, 99);
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                // generateKeyPair stores the private key and a self-signed certificate under the
                // alias in AndroidKeyStore, so later calls find it through hasKey.
                generator.initialize(
                        new KeyPairGeneratorSpec.Builder(context)
                                .setAlias(alias)
                                .setSubject(new X500Principal("CN=SecureDeviceStorage, O=Example Corp, C=US"))
                                .setSerialNumber(BigInteger.valueOf(1337L))
                                .setStartDate(notBefore.getTime())
                                .setEndDate(notAfter.getTime())
                                .build());
                return new KeyHolder(generator.generateKeyPair());
            } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException ex) {
                throw new KeyGenerationException("Could not generate keypair ", ex);
            }

        } else {
            try {
                // The cast assumes the alias holds a private key entry; protection is null because
                // AndroidKeyStore entries take no password.
                KeyStore.PrivateKeyEntry privateKey = (KeyStore.PrivateKeyEntry) this.getKeyStore().getEntry(alias, null);
                // The entry holds only the private key and its certificate, so the public key is
                // taken from the certificate to rebuild the KeyPair.
                return new KeyHolder(new KeyPair(privateKey.getCertificate().getPublicKey(), privateKey.getPrivateKey()));

            } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException ex) {
                throw new KeyStoreAccessException("Could not access Keystore entry", ex);
            }
        }
    }
}
