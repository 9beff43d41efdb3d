package d.a0;

/**
 * Every method passes its arguments unchanged to the same-named static in h and returns that
 * result, so behavior and edge cases are those of h.
 */
public final class e_2 extends h {
    public static int a(int value, int bound) {
        return h.a(value, bound);
    }

    public static int a(int value, int lower, int upper) {
        return h.a(value, lower, upper);
    }

    public static long a(long value, long bound) {
        return h.a(value, bound);
    }

    public static b_2 a(b_2 progression, int step) {
        return h.a(progression, step);
    }

    public static int b(int value, int bound) {
        return h.b(value, bound);
    }

    public static long b(long value, long bound) {
        return h.b(value, bound);
    }

    public static b_2 c(int start, int end) {
        return h.c(start, end);
    }

    public static d_2 d(int start, int end) {
        return h.d(start, end);
    }
}
