package app.cache.impl;

/**
 * Checked exception carrying a message and a cause.
 */
public class RegistryException extends Exception {

    public RegistryException(String message) {
        // Uses a new Throwable with the same message as the cause, so getCause is never null.
        this(message, new Throwable(message));
    }

    public RegistryException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
