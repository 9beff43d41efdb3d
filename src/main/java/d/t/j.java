package d.t;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Each method forwards to a static in m, l, t, k, q or p and returns that result unchanged.
 */
public final class j extends t {
    public static <T> int a(Iterable<? extends T> iterable, int count) {
        return m.a(iterable, count);
    }

    public static <T> int a(List<? extends T> list) {
        return l.a(list);
    }

    /**
     * Takes a raw List and a raw Comparable, so element types are not checked at compile time.
     */
    public static int a(List list, Comparable comparable, int start, int end, int mask, Object marker) {
        return l.a(list, comparable, start, end, mask, marker);
    }

    public static d.a0.d_2 a(Collection<?> collection) {
        return l.a(collection);
    }

    public static <T> d.c0.c_2<T> a(Iterable<? extends T> iterable) {
        return t.a(iterable);
    }

    /**
     * Returns the same appendable that was passed in, not a value from t.a, so callers can keep
     * appending to it.
     */
    public static Appendable a(Iterable iterable, Appendable appendable, CharSequence firstText, CharSequence secondText, CharSequence thirdText, int count, CharSequence fourthText, d.y.c.b_2 function, int mask, Object marker) {
        t.a(iterable, appendable, firstText, secondText, thirdText, count, fourthText, function, mask, marker);
        return appendable;
    }

    public static <T> List<T> a() {
        return l.a();
    }

    public static <T> List<T> a(T element) {
        return k.a(element);
    }

    public static <T> boolean a(Collection<? super T> collection, Iterable<? extends T> iterable) {
        return q.a(collection, iterable);
    }

    public static <T> boolean a(Collection<? super T> collection, T[] array) {
        return q.a(collection, array);
    }

    public static <T> T b(Iterable<? extends T> iterable) {
        return t.b(iterable);
    }

    public static <T> List<T> b(Collection<? extends T> collection) {
        return t.b(collection);
    }

    public static <T> List<T> b(Collection<? extends T> collection, Iterable<? extends T> iterable) {
        return t.b(collection, iterable);
    }

    public static <T> List<T> b(List<? extends T> list) {
        return l.b(list);
    }

    public static <T> List<T> b(T... elements) {
        return l.b(elements);
    }

    /**
     * Never returns normally: if l.b() returns, throw null raises a NullPointerException.
     */
    public static void b() {
        l.b();
        throw null;
    }

    public static <T> T c(Iterable<? extends T> iterable) {
        return t.c(iterable);
    }

    /**
     * Like b(), this completes only by an exception, from l.c() or from throw null.
     */
    public static void c() {
        l.c();
        throw null;
    }

    /**
     * Elements must be Comparable to their own type or a supertype.
     */
    public static <T extends Comparable<? super T>> void c(List<T> list) {
        p.c(list);
    }

    public static <T> T d(Iterable<? extends T> iterable) {
        return t.d(iterable);
    }

    public static <T> T e(List<? extends T> list) {
        return t.e(list);
    }

    public static <T> List<T> e(Iterable<? extends T> iterable) {
        return t.e(iterable);
    }

    public static <T> T f(List<? extends T> list) {
        return t.f(list);
    }

    public static <T> Set<T> g(Iterable<? extends T> iterable) {
        return t.g(iterable);
    }
}
