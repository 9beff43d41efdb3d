package host;

import static org.robolectric.Shadows.shadowOf;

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
