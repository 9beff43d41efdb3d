/*
 * Supplies the application's name and its key-value settings store.
 */
package app.common;

import storage.KeyValueStore;

public interface AppConfigProvider {
    String getAppName();
    KeyValueStore getAppSettings();
}
