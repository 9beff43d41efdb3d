/*
 * Builds a SecureDatabase from a passphrase, the injected Context and DbConfig.schemaVersion,
 * rethrowing a RegistryException as a CacheException.
 */
package com.minonia.authenticator.database;

import android.content.Context;

import app.cache.api.CacheException;
import sdk.cache.core.db.DatabaseFactory;
import db.config.DbConfig;
import app.cache.impl.RegistryException;

/**
 * Factory to create instances of {@link SecureDatabase}.
 */
public class SecureDatabaseFactory implements DatabaseFactory {
    private Context context;
    /**
     * Holds the most recently created database; each createDatabase call replaces it.
     */
    private SecureDatabase database;

    public SecureDatabaseFactory(Context context) {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    public SecureDatabase createDatabase(byte[] passphrase) throws CacheException {
        try {
            database = new SecureDatabase(context, passphrase,
                    DbConfig.schemaVersion);
        } catch (RegistryException e) {
            throw new CacheException("Couldn't initialize secure database", e);
        }
        return database;
    }
}
