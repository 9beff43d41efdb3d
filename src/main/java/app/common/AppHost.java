package app.common;

import app.crypto.HmacAlgorithm;
import app.sdk.core.passcode.PasscodeStore;
import otp.totp.TotpGenerator;

public interface AppHost {
    PasscodeStore getPasscodeStore();

    /**
     * Builds a generator from the HMAC algorithm, seed, code length and time step.
     */
    TotpGenerator createTotpGenerator(HmacAlgorithm algorithm, String seed, int digits, int steps);
}
