/*
 * Supplies a per-app random key that is kept in the app's key-value settings. The first call
 * generates and stores the key, and later calls read it back instead of generating a new one.
 */
package app.crypto;

import app.common.AppConfigProvider;
import app.common.AppContext;
import storage.KeyValueStore;

import java.security.SecureRandom;

public class Id3KeyManager {
    /**
     * The length of the generated key, 10 bytes.
     */
    private static int keyLength = 10;

    /**
     * Each of the keyLength bytes is drawn uniformly from the 80 printable ASCII characters
     * listed, so every byte is one ASCII character code.
     */
    private static byte[] generateRandomKey() {
        String targetStringChars = "" +
                "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +// 26
                "abcdefghijklmnopqrstuvwxyz" +// 26
                "0123456789" +                // 10
                "!@#$%^&*_=+-/.?<>)";          // 18

        SecureRandom random = new SecureRandom();
        byte[] buf = new byte[keyLength];
        for (int i = 0; i < keyLength; ++i) {
            buf[i] = (byte) targetStringChars.charAt(random.nextInt(targetStringChars.length()));
        }

        return buf;
    }

    public static byte[] getOrCreateId3Key() {
        byte[] id3Key;

        AppConfigProvider config = AppContext.getInstance().getAppConfig();
        String appName = config.getAppName();
        KeyValueStore store = config.getAppSettings();
        String key = "id3KeyAlias";

        byte[] storedKey = store.get(appName, key);
        // Only a non-empty stored value is reused; an empty one leads to generating and saving a
        // new key.
        if (storedKey.length > 0) {
            id3Key = storedKey;
        } else {
            id3Key = generateRandomKey();
            store.put(appName, new String(id3Key), key);
        }

        return id3Key;
    }
}
