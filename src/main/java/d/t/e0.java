package d.t;

import java.util.Set;

public final class e0 extends h0 {
    /**
     * Forwards to g0.a. The element type is inferred at the call site.
     */
    public static <T> Set<T> a() {
        return g0.a();
    }
}
