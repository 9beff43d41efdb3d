/*
 * Repeatedly produces the current TOTP code for one token and pushes it to a callback. The class
 * holds a single shared instance: getInstance builds it from the first token and callback, and
 * ignores its arguments until stop clears the instance. start delivers a code right away, then
 * schedules this task to rerun at each time-step boundary. Every run refills the same TOTPModel
 * object before handing it to the callback.
 */
package app.crypto;

import app.common.AppContext;
import otp.totp.TotpGenerator;
import app.task.ResultCallback;

import com.minonia.kraken.models.ResponseModel;
import com.minonia.kraken.models.otp.TOTPModel;
import com.minonia.kraken.models.otp.TotpOathToken;

import java.util.Timer;
import java.util.TimerTask;

public class TotpTimer extends TimerTask {
    private static TotpTimer instance;
    private int timeStepSeconds;
    private TotpGenerator generator;
    private TOTPModel model;
    private ResultCallback callback;
    private Timer timer;

    private TotpTimer(TotpOathToken token, ResultCallback callback) {
        timeStepSeconds = token.getTimeStepSeconds();
        generator = AppContext.getInstance().getAppHost().createTotpGenerator(
                        token.getHmacAlgorithm(),
                        token.getSeed(),
                        timeStepSeconds,
                        token.getLength().intValue());

        model = new TOTPModel();
        this.callback = callback;
        this.timer = new Timer();
    }

    public static TotpTimer getInstance(TotpOathToken token, ResultCallback callback) {
        if (instance == null) {
            instance = new TotpTimer(token, callback);
        }
        return instance;
    }

    private ResponseModel buildModel() {
        TotpGenerator.TotpCode otpWithRemainingSeconds = generator.generateNow();

        model.setTotp(otpWithRemainingSeconds.getCode());
        model.setTimeStepSeconds(timeStepSeconds);
        model.setRemainingTime(otpWithRemainingSeconds.getRemainingSeconds());
        // This is the offset inside the current step: a timestamp of 95 with a 30-second step
        // gives 5.
        model.setCurrentTimeStepSecond(otpWithRemainingSeconds.getTimestamp() % timeStepSeconds);
        // The timestamp is in seconds, and the model stores milliseconds.
        model.setOtpCreateTime(otpWithRemainingSeconds.getTimestamp() * 1000L);

        return model;
    }

    public synchronized void start() {
        // Running once first fills the model, so getRemainingTime below is current.
        run();
        // With 12 seconds left in a 30-second step, the next code comes after 12000 ms and then
        // every 30000 ms. A TimerTask can be scheduled only once, so a given instance can be
        // started only once.
        timer.schedule(this, model.getRemainingTime() * 1000L,
                getTimeStepSeconds() * 1000);
    }

    public void stop() {
        timer.cancel();
        // Clearing the instance lets the next getInstance build a fresh timer, because a cancelled
        // Timer cannot be reused.
        instance = null;
    }

    @Override
    public void run() {
        buildModel();
        deliver(model);
    }

    private void deliver(TOTPModel model) {
        callback.onSuccess(model);
    }

    public int getTimeStepSeconds() {
        return timeStepSeconds;
    }
}
