package host;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's clock and main thread: the app's workers run on real threads while Robolectric's
 * main looper is paused, so the host runs the main looper until the app reaches a state.
 */
public final class Device {

    private Device() {
    }

    /**
     * Turns animations off, as on a device kept for UI tests: under Robolectric a long-running
     * animation (such as the code's progress circle) makes the main looper's clock jump ahead.
     */
    public static void animationsOff() {
        try {
            ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, its clock following real time, until the condition holds (10 s at most). */
    public static void settle(BooleanSupplier until) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (until.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app did not get there in 10 s");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
