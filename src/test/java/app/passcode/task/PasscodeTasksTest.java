/*
 * Robolectric tests of the passcode tasks, each run through TaskResult.run. Saving inserts or
 * replaces one enabled secret of type PASSCODE6, and the status task reports the stored flag.
 * Toggling fails until a secret exists. A change task given a wrong passcode leaves the hash
 * alone, while one given the stored passcode writes a new hash that still verifies it.
 */
package app.passcode.task;

import static app.task.TaskResult.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.cache.api.CacheAccess;
import app.cache.impl.dao.AppSecretDaoImpl;
import app.common.AppContext;
import app.sdk.core.passcode.PasscodeStore;
import app.task.BackgroundTask;
import app.task.TaskResult;

import com.minonia.kraken.db.models.AppSecret;
import com.minonia.kraken.models.passcode.AppPassCodeResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTasksTest {
    /**
     * One TaskResult per test, handed both to each task's constructor and to run.
     */
    private final TaskResult result = new TaskResult();

    private boolean ok(BackgroundTask task) throws Exception {
        AppPassCodeResponse response = run(task, result);
        return response.isSuccess();
    }

    /**
     * The save task is expected to wipe the array it was given, so afterwards it must equal a
     * zero-filled char array of the same length.
     */
    private boolean save(String pin) throws Exception {
        char[] passcode = pin.toCharArray();
        boolean saved = ok(new PasscodeSaveTask(passcode, result));
        assertArrayEquals(new char[pin.length()], passcode);
        return saved;
    }

    private boolean status() throws Exception {
        return ok(new PasscodeStatusTask(result));
    }

    private static PasscodeStore passcodes() {
        return AppContext.getInstance().getAppHost().getPasscodeStore();
    }

    @Test
    public void saveInsertsThenReplacesAnEnabledSecret() throws Exception {
        assertTrue(save("123456"));
        AppSecret secret = new AppSecretDaoImpl().getSecret();
        // Flag and type are stored as strings; "true" and "PASSCODE6" are what a 6-digit save
        // writes.
        assertEquals("true", secret.getIs_enabled());
        assertEquals("PASSCODE6", secret.getType());
        assertTrue(passcodes().verifyPasscode("123456".toCharArray(), secret));

        assertTrue(save("654321"));
        // A second save replaces rather than adds: one AppSecret row remains, and it verifies the
        // new passcode.
        assertEquals(1, CacheAccess.getCache().findAll(AppSecret.class).size());
        assertTrue(passcodes().verifyPasscode("654321".toCharArray(), new AppSecretDaoImpl().getSecret()));
    }

    @Test
    public void statusAndToggleFollowTheStoredFlag() throws Exception {
        // With nothing saved the status is false and even enabling fails.
        assertFalse(status());
        assertFalse(ok(new PasscodeToggleTask(true, result)));

        save("123456");
        String hash = new AppSecretDaoImpl().getSecret().getApp_secret();
        assertTrue(status());
        assertTrue(ok(new PasscodeToggleTask(false, result)));
        assertFalse(status());
        // Disabling changes only the flag; the stored hash is the same string as before.
        assertEquals(hash, new AppSecretDaoImpl().getSecret().getApp_secret());
    }

    @Test
    public void changeNeedsTheOldPasscodeAndKeepsFlagAndType() throws Exception {
        save("123456");
        ok(new PasscodeToggleTask(false, result));
        String hash = new AppSecretDaoImpl().getSecret().getApp_secret();

        // A wrong old passcode fails and leaves the stored hash unchanged.
        assertFalse(ok(new PasscodeChangeTask("111111".toCharArray(), result)));
        assertEquals(hash, new AppSecretDaoImpl().getSecret().getApp_secret());

        assertTrue(ok(new PasscodeChangeTask("123456".toCharArray(), result)));
        AppSecret changed = new AppSecretDaoImpl().getSecret();
        assertNotEquals(hash, changed.getApp_secret());
        assertTrue(passcodes().verifyPasscode("123456".toCharArray(), changed));
        // The change keeps the disabled flag set before it and the PASSCODE6 type.
        assertEquals("false", changed.getIs_enabled());
        assertEquals("PASSCODE6", changed.getType());
    }
}
