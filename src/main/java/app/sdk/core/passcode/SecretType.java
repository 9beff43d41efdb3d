package app.sdk.core.passcode;

/**
 * Kinds of app secret; PASSCODE6 is the PIN.
 */
public enum SecretType {
    PASSCODE6
}
