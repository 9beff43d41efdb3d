package d.t;

import java.util.Comparator;
import java.util.List;

/**
 * Each method forwards unchanged to h or g_2 and returns that result. Nothing is checked here.
 */
public final class d_2 extends h {
    public static char a(char[] chars) {
        return h.a(chars);
    }

    public static <T> List<T> a(T[] array) {
        return g_2.a(array);
    }

    public static void a(int[] array, int index, int start, int end, int mask, Object marker) {
        g_2.a(array, index, start, end, mask, marker);
    }

    public static <T> void a(T[] array, T element, int start, int end) {
        g_2.a(array, element, start, end);
    }

    /**
     * Unlike the generic four-argument overload, this one also passes mask and marker on to g_2.
     */
    public static void a(Object[] array, Object element, int start, int end, int mask, Object marker) {
        g_2.a(array, element, start, end, mask, marker);
    }

    public static <T> int b(T[] array) {
        return h.b(array);
    }

    public static <T> T c(T[] array) {
        return h.c(array);
    }

    public static <T> List<T> c(T[] array, Comparator<? super T> comparator) {
        return h.c(array, comparator);
    }

    public static <T> List<T> d(T[] array) {
        return h.d(array);
    }

    public static <T> List<T> e(T[] array) {
        return h.e(array);
    }
}
