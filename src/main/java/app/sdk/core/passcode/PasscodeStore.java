package app.sdk.core.passcode;

import com.minonia.kraken.db.models.AppSecret;

/**
 * Turns passcodes into storable secrets and checks passcodes against them.
 */
public interface PasscodeStore {
    /** A new secret holding a salted hash of the passcode. */
    AppSecret hashPasscode(char[] passcode);

    /** True only when the passcode is the one the secret was made from. */
    boolean verifyPasscode(char[] passcode, AppSecret secret);

    /** True when the secret is one this store made and can check. */
    boolean isSecretValid(AppSecret secret);
}
