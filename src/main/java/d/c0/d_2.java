package d.c0;

import java.util.List;

/**
 * Each method passes its arguments unchanged to the same-named static in i, so argument rules and
 * results are those of i.
 */
public final class d_2 extends i {
    public static <T> c_2<T> a(c_2<? extends T> sequence, int count) {
        return i.a(sequence, count);
    }

    public static <T, R> c_2<R> a(c_2<? extends T> sequence, d.y.c.b_2<? super T, ? extends R> function) {
        return i.a(sequence, function);
    }

    public static <T> Iterable<T> a(c_2<? extends T> sequence) {
        return i.a(sequence);
    }

    /**
     * mask and marker are passed through untouched as well.
     */
    public static String a(c_2 sequence, CharSequence firstText, CharSequence secondText, CharSequence thirdText, int count, CharSequence fourthText, d.y.c.b_2 function, int mask, Object marker) {
        return i.a(sequence, firstText, secondText, thirdText, count, fourthText, function, mask, marker);
    }

    public static <T> List<T> b(c_2<? extends T> sequence) {
        return i.b(sequence);
    }
}
