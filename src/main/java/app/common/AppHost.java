package app.common;

import app.crypto.HmacAlgorithm;
import app.sdk.core.passcode.PasscodeStore;
import otp.totp.TotpGenerator;

public interface AppHost {
    PasscodeStore getPasscodeStore();

    /**
     * Builds a generator from the HMAC algorithm, seed, time step and code length.
     */
    TotpGenerator createTotpGenerator(HmacAlgorithm algorithm, String seed, int stepSeconds, int digits);
}
