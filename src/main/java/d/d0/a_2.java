package d.d0;

public final class a_2 extends c_2 {
    /**
     * Returns value unchanged, but only once b_2.a(value) has returned normally.
     */
    public static int a(int value) {
        b_2.a(value);
        return value;
    }
}
