/*
 * Background task that loads the stored TOTP token and starts the shared TotpTimer with it. The
 * timer then sends codes to the caller's callback. cancel and the start step are guarded by the
 * same lock, so a cancel either stops a timer that has already started or prevents one from
 * starting.
 */
package app.otp.task;

import app.cache.impl.dao.AppProvisionDaoImpl;
import app.crypto.TotpTimer;
import app.task.BackgroundTask;
import app.task.ResultCallback;

import com.minonia.kraken.db.models.OathToken;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.otp.TotpOathToken;

public class TotpStartTask extends BackgroundTask {

    private TotpTimer timer;
    private ResultCallback callback;
    private boolean cancelled;

    public TotpStartTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized void cancel() {
        // stop also clears the shared TotpTimer instance, so the next start builds a new one. With
        // no timer started yet, a run still under way starts none.
        super.cancel();
        cancelled = true;
        if (timer != null) {
            timer.stop();
        }
    }

    @Override
    public void run() {
        try {
            AppProvisionDaoImpl dao = new AppProvisionDaoImpl();
            OathToken totpToken = dao.findTotpToken();
            // With no stored token the task ends without calling the callback at all.
            if (totpToken != null) {
                TotpOathToken oathToken = new TotpOathToken(totpToken.getSeed(),
                        totpToken.getDigits(),
                        totpToken.getTimeStepSeconds(),
                        totpToken.getHmacAlgorithm());

                synchronized (this) {
                    if (!cancelled) {
                        // If a timer instance already exists, it is reused, and this token and
                        // callback are ignored.
                        timer = TotpTimer.getInstance(oathToken, callback);
                        timer.start();
                    }
                }
            }
        } catch (Exception exception) {
            // A failure while loading the token or starting the timer is reported as a mapped
            // error.
            callback.onError(ErrorModel.create(ErrorModel.mapDBErrors(exception), exception));
        }
    }
}
