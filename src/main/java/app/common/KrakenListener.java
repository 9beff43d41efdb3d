package app.common;

/**
 * Listener the host registers through AppContext.setKrakenListener. It declares no callbacks.
 */
public interface KrakenListener {
}
