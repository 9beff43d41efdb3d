package app.cache.api;

/**
 * Checked exception carrying a message and a cause.
 */
public class CacheException extends Exception {

    /**
     * Message and cause are passed straight to Exception.
     */
    public CacheException(String msg, Throwable t) {
        super(msg, t);
    }

}
