/*
 * Gives the SDK, through the AppHost interface, the objects it builds OTP and passcode logic on.
 * Each call returns a new instance backed by a new DefaultCryptoProvider. One method builds a TOTP
 * generator from the caller's algorithm, secret, step and digit count. The other builds a PBKDF2
 * passcode store with the ANDROID_PBKDF2_LEVEL1 derivation parameters.
 */
package com.minonia.authenticator.app;

import app.common.AppHost;
import app.crypto.DefaultCryptoProvider;
import app.crypto.HmacAlgorithm;
import app.sdk.core.passcode.KeyDerivationParams;
import app.sdk.core.passcode.Pbkdf2PasscodeStore;
import app.sdk.core.passcode.PasscodeStore;

import otp.totp.TotpGenerator;

public class AuthServiceFactory implements AppHost {

    @Override
    public TotpGenerator createTotpGenerator(HmacAlgorithm algorithm,
                                             String secret,
                                             int stepSeconds,
                                             int digits) {
        return new TotpGenerator(new DefaultCryptoProvider(),
                algorithm,
                secret,
                stepSeconds,
                digits);
    }

    @Override
    public PasscodeStore getPasscodeStore() {
        return new Pbkdf2PasscodeStore(new DefaultCryptoProvider(),
                KeyDerivationParams.ANDROID_PBKDF2_LEVEL1);
    }

}
