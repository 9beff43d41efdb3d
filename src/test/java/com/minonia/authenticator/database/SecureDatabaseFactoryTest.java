/*
 * Opens the encrypted store through SecureDatabaseFactory under different DbConfig names and
 * schema versions. The tests check how it stamps new files, upgrades version 1, and refuses files
 * from a newer version or a negative configured version. The last test drives SqlCipherDatabase
 * directly.
 */
package com.minonia.authenticator.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.cache.api.CacheException;
import app.core.data.sql.DbCursor;
import app.db.SqlCipherDatabase;
import app.cache.impl.CacheRegistry;
import app.cache.impl.dao.AppSecretDaoImpl;
import app.cache.impl.dao.AuthProviderSecretsDaoImpl;

import com.minonia.kraken.db.models.AppSecret;
import com.minonia.kraken.db.models.AuthProviderSecrets;

import db.config.DbConfig;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureDatabaseFactoryTest {

    @After
    public void restoreConfig() {
        DbConfig.schemaVersion = 3;
        DbConfig.databaseName = "id3.db";
    }

    static void openStore() throws CacheException {
        // Every open uses the same ten-byte key, so a file written by one call can be read by the
        // next.
        new SecureDatabaseFactory(RuntimeEnvironment.getApplication()).createDatabase("0123456789".getBytes());
    }

    /**
     * Builds an enabled PBKDF2 row whose hash string marks which open wrote it.
     */
    static AppSecret secret(String hash) {
        AppSecret secret = new AppSecret();
        secret.setApp_secret(hash);
        secret.setAlgorithm("PBKDF2");
        secret.setIs_enabled("true");
        return secret;
    }

    @Test
    public void newStoreIsStampedAndReopeningKeepsItsRows() throws Exception {
        DbConfig.databaseName = "new.db";
        openStore();
        // A new file carries the configured version 3.
        assertEquals(3, CacheRegistry.getInstance().getRepository().getVersion());
        assertTrue(new AppSecretDaoImpl().insertSecret(secret("first")));

        openStore();
        assertEquals("first", new AppSecretDaoImpl().getSecret().getApp_secret());
    }

    @Test
    public void versionOneFileIsUpgraded() throws Exception {
        DbConfig.databaseName = "old.db";
        DbConfig.schemaVersion = 1;
        openStore();
        new AppSecretDaoImpl().insertSecret(secret("old"));
        AuthProviderSecrets client = new AuthProviderSecrets();
        client.setClientId("client");
        client.setClientSecret("secret");
        new AuthProviderSecretsDaoImpl().insertSecrets(client);

        DbConfig.schemaVersion = 3;
        openStore();
        // Reopening the version 1 file at version 3 leaves both tables empty, so the upgrade from
        // version 1 keeps no rows, and the file is then stamped 3.
        assertNull(new AppSecretDaoImpl().getSecret());
        assertNull(new AuthProviderSecretsDaoImpl().getSecrets());
        assertEquals(3, CacheRegistry.getInstance().getRepository().getVersion());
    }

    @Test
    public void newerAndNegativeVersionsAreRefused() throws Exception {
        DbConfig.databaseName = "newer.db";
        DbConfig.schemaVersion = 4;
        openStore();
        // The file now says 4 while the config says 3, so the open must fail with a cause.
        DbConfig.schemaVersion = 3;
        assertRefused();
        try {
            // After the refusal the registry's repository must no longer answer a query, which
            // shows the handle was closed rather than left open.
            CacheRegistry.getInstance().getRepository().query("SELECT 1");
            fail("the refused store's handle is still open");
        } catch (Exception e) {
            assertNotNull(e.getCause());
        }
        // A negative configured version is refused as well.
        DbConfig.schemaVersion = -1;
        assertRefused();
    }

    @Test
    public void handleOpensTheFileInItsDirectoryAndReadsLongIntegers() throws Exception {
        SqlCipherDatabase handle = new SqlCipherDatabase();
        handle.setContext(RuntimeEnvironment.getApplication());
        // The file goes into a "stores" folder under the files directory, and fileExists must
        // confirm that openDatabase created it there.
        handle.setDirectory(new File(RuntimeEnvironment.getApplication().getFilesDir(), "stores").getPath());
        handle.setFileName("direct.db");
        handle.openDatabase("0123456789".getBytes());
        assertTrue(handle.fileExists());

        handle.execute("CREATE TABLE t (v INTEGER)");
        // The binding is added before execute and fills the one placeholder. 1700000000000 is
        // larger than the int maximum of 2147483647, so reading it back checks that it is stored
        // and read as a long.
        handle.addBinding(1700000000000L);
        handle.execute("INSERT INTO t (v) VALUES (?)");
        DbCursor cursor = handle.query("SELECT v FROM t");
        assertTrue(cursor.hasNext());
        // The value is read through Number so the check holds whichever boxed type the cursor
        // returns.
        assertEquals(1700000000000L, ((Number) cursor.readValue(0)).longValue());
        cursor.close();
        handle.close();
    }

    private static void assertRefused() {
        // A refused open must throw CacheException with a cause, and an open that succeeds fails
        // the test.
        try {
            openStore();
            fail("opened");
        } catch (CacheException e) {
            assertNotNull(e.getCause());
        }
    }
}
