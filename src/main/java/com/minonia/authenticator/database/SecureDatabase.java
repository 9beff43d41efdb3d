package com.minonia.authenticator.database;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

import db.config.DbConfig;
import app.cache.impl.CacheRegistry;
import app.cache.impl.RegistryException;
import db.versioning.VersionedDatabase;
import app.persist.core.store.entity.Database;
import app.core.data.sql.DbHandle;
import sdk.data.core.sqlite.SqliteStore;
import app.db.SqlCipherDatabase;
import app.util.ContextDateParser;

/**
 * SQLCipher-backed encrypted database implementation.
 */
public class SecureDatabase extends VersionedDatabase {

    SecureDatabase(Object context, byte[] passphrase, int version) throws RegistryException {
        super(context, passphrase, version);
    }

    @Override
    public void onOpen(DbHandle dbHandle) throws RegistryException {
        // Tables are created on every open; a failure fails the open.
        try {
            createTables();
        } catch (Exception e) {
            throw new RegistryException("Unable to create tables", e);
        }
    }

    @Override
    public boolean migrate(DbHandle dbHandle, int fromVersion, int toVersion) {
        // The handle argument is not used; the result of upgradeTables is the migration outcome.
        return upgradeTables(fromVersion, toVersion);
    }

    @Override
    public DbHandle openHandle(Object hContext) {
        // hContext must be an Android Context, or the cast throws ClassCastException.
        Context ctx = (Context) hContext;
        // The SQLCipher native libraries must be loaded before the handle is used.
        SQLiteDatabase.loadLibs(ctx);
        DbHandle sqlCipDbHandle = new SqlCipherDatabase();
        //here we attach the database handle to android context
        // and create the store for the data object on device
        sqlCipDbHandle.setContext(ctx);
        // The directory is the parent of the platform database path for the same file name set
        // below.
        sqlCipDbHandle.setDirectory(ctx.getDatabasePath(DbConfig.databaseName).
                getParentFile().getPath());
        sqlCipDbHandle.setFileName(DbConfig.databaseName);
        sqlCipDbHandle.setOpen(false);
        Database sqliteStore = new SqliteStore();
        sqliteStore.attach(sqlCipDbHandle);
        ContextDateParser dateParser = new ContextDateParser();
        dateParser.wrapContext(ctx);

        //Put all the registry setup here- Repository , Store , DateParser
        CacheRegistry.getInstance().setRepository(sqlCipDbHandle);
        // The handle, store and date parser are set on the shared CacheRegistry instance, so each
        // open replaces what an earlier one registered.
        CacheRegistry.getInstance().setStore(sqliteStore);
        CacheRegistry.getInstance().setDateParser(dateParser);

        return sqlCipDbHandle;
    }

}
