/*
 * Robolectric tests of TotpStartTask over a stored TOTP token. The task delivers a code at once
 * and again at each step boundary until cancelled, delivers nothing when no token is stored, and
 * stops when cancelled right after execute. Codes are checked against a TotpGenerator built with
 * the same seed, a 1-second step and 6 digits, fed each delivery's creation time.
 */
package app.otp.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cache.impl.dao.AppProvisionDaoImpl;
import app.crypto.DefaultCryptoProvider;
import app.crypto.HmacAlgorithm;
import app.task.ResultCallback;

import com.minonia.kraken.db.models.AppProvision;
import com.minonia.kraken.db.models.OathToken;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.ResponseModel;
import com.minonia.kraken.models.otp.TOTPModel;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import otp.totp.TotpGenerator;

@RunWith(RobolectricTestRunner.class)
public class TotpStartTaskTest {
    /**
     * Seed text shared by the stored token and the reference generator; the code comparisons hold
     * only while both use it.
     */
    public static final String SEED = "3132333435363738393031323334353637383930";

    /** The timer delivers one shared model, so each delivery is copied as it comes. */
    static class Codes implements ResultCallback {
        /**
         * Filled on the task's thread and drained by the test thread, so a blocking queue lets
         * next wait with a timeout and return null when nothing arrives.
         */
        final BlockingQueue<long[]> deliveries = new LinkedBlockingQueue<>();

        @Override
        public <T extends ResponseModel> void onSuccess(T response) {
            TOTPModel model = (TOTPModel) response;
            // Each delivery holds the code as a number, the creation time in milliseconds, the
            // remaining time and the current second within the step.
            deliveries.add(new long[]{Long.parseLong(model.getTotp()), model.getOtpCreateTime(),
                    model.getRemainingTime(), model.getCurrentTimeStepSecond()});
        }

        @Override
        public <T extends ErrorModel> void onError(T error) {
        }

        long[] next(long millis) throws InterruptedException {
            return deliveries.poll(millis, TimeUnit.MILLISECONDS);
        }
    }

    /** Saves a provisioned app with one 6-digit SHA-1 TOTP token of the given step. */
    public static void provisionTotp(int stepSeconds) throws Exception {
        OathToken token = new OathToken();
        token.setOathTokenId("totp-1");
        token.setAppId("app-1");
        token.setType("TOTP");
        token.setSeed(SEED);
        token.setDigits(6);
        token.setTimeStepSeconds(stepSeconds);
        // Stored as SHA-1 with a hyphen while the reference generator uses HmacAlgorithm.SHA1, so
        // matching codes show the task reading this name as that algorithm.
        token.setHmacAlgorithm("SHA-1");
        AppProvision app = new AppProvision();
        app.setAppId("app-1");
        app.setClient_id("client-1");
        app.setOathTokens(Collections.singletonList(token));
        new AppProvisionDaoImpl().saveProvision(app);
    }

    @Test
    public void storedTokenIsDeliveredNowAndAtEachStepBoundaryUntilCancelled() throws Exception {
        provisionTotp(1);
        TotpGenerator generator = new TotpGenerator(new DefaultCryptoProvider(), HmacAlgorithm.SHA1, SEED, 1, 6);

        Codes codes = new Codes();
        TotpStartTask task = new TotpStartTask(codes);
        task.execute();
        long[] first = codes.next(5000);
        long[] second = codes.next(3000);
        task.cancel();
        // first[1] / 1000 turns the creation time into seconds for the generator; with a 1-second
        // step the first delivery has 1 second remaining and sits at second 0.
        assertEquals(Long.parseLong(generator.generate(first[1] / 1000).getCode()), first[0]);
        assertEquals(1, first[2]);
        assertEquals(0, first[3]);
        // The next tick comes one step after the first delivery, so late in a second it falls
        // in the step after next.
        assertTrue(second[1] == first[1] + 1000 || second[1] == first[1] + 2000);
        assertEquals(Long.parseLong(generator.generate(second[1] / 1000).getCode()), second[0]);

        // After cancel and a clear, waiting one and a half steps must bring nothing, while a new
        // task on the same stored token still delivers.
        codes.deliveries.clear();
        assertEquals(null, codes.next(1500));
        Codes again = new Codes();
        TotpStartTask restart = new TotpStartTask(again);
        restart.execute();
        assertTrue(again.next(5000) != null);
        restart.cancel();
    }

    @Test
    public void withoutATokenNothingIsDeliveredAndCancelStopsARunUnderWay() throws Exception {
        Codes codes = new Codes();
        TotpStartTask task = new TotpStartTask(codes);
        task.execute();
        // With no provisioned token, half a second passes with no delivery.
        assertEquals(null, codes.next(500));
        task.cancel();

        provisionTotp(1);
        TotpStartTask cancelled = new TotpStartTask(codes);
        cancelled.execute();
        cancelled.cancel();
        // The sleep lets any delivery already under way arrive before the queue is cleared and
        // checked for silence.
        Thread.sleep(1500);
        codes.deliveries.clear();
        assertEquals(null, codes.next(1500));
    }
}
