package app.config;

/**
 * Settings store the SDK writes its service state to, such as the isAppProvisioned flag.
 */
public interface ServiceConfig {
    <T> void put(String key, T value);
}
