package com.minonia.authenticator.app;

import android.app.Application;
import android.app.KeyguardManager;
import android.os.Build;
import android.util.Log;

import app.cache.api.CacheException;
import app.common.AppContext;
import app.crypto.Id3KeyManager;

import com.minonia.authenticator.database.SecureDatabaseFactory;

/**
 * Primary App containing logic to register the SDK providers.
 */
public class Id3App extends Application {

    /**
     * Set in onCreate and null until then. The static helpers below depend on the Application
     * having been created.
     */
    private static Id3App instance = null;
    public static final boolean IS_MARSHMALLOW_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    public static Id3App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before provider registration, so anything that calls getInstance from here on
        // sees this object.
        instance = this;
        // Register the SDK providers.
        registerProviders();
        SecureDatabaseFactory secureDb = new SecureDatabaseFactory(this);
        // The database is created with the key from Id3KeyManager. If that throws CacheException,
        // it is logged and startup continues without it; nothing retries.
        try {
            secureDb.createDatabase(Id3KeyManager.getOrCreateId3Key());
        } catch (CacheException e) {
            Log.e("Id3App", "Unable to set up the secure database", e);
        }

    }

    private void registerProviders() {
        // Register the default SDK listener
        AppContext.getInstance().setKrakenListener(new DefaultConfigBinding());

        // Set up certificate transparency
        AppContext.getInstance().setJavaCommon(new CertificateTransparencyConfig());

        // Register the OTP and passcode factory
        AppContext.getInstance().setAppHost(new AuthServiceFactory());

        //Register app alias
        AppContext.getInstance().setAppConfig(new KeyAliasConfig());

        // Register the service config provider
        AppContext.getInstance().setApiConfig(new SecureStorageProvider());
    }

    /**
     * Returns false instead of throwing when the keyguard state cannot be read, including when
     * instance is still null.
     */
    public static boolean isDeviceSecure() {
        //make device check for security state
        try {
            KeyguardManager keyguardManager = instance.getSystemService(KeyguardManager.class);
            return keyguardManager.isKeyguardSecure();
        } catch (Exception e) {
            Log.e("Device Security", "Device Security not enabled", e);
            return false;
        }
    }

    public static void exitApp() {
        // Kills the current process. System.exit is reached only if killProcess returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
