package d.d0;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

/**
 * Each call goes unchanged to a static in v, t, u, n or r, and that result is returned. This class
 * adds no checks of its own.
 */
public final class m extends x {
    public static int a(CharSequence text, char ch, int index, boolean flag, int mask, Object marker) {
        return v.a(text, ch, index, flag, mask, marker);
    }

    public static int a(CharSequence text, String str, int index, boolean flag, int mask, Object marker) {
        return v.a(text, str, index, flag, mask, marker);
    }

    /**
     * Returns a boxed Integer. Unboxing it into an int throws NullPointerException if it is null.
     */
    public static Integer a(String str) {
        return t.a(str);
    }

    public static String a(CharSequence text, int count) {
        return u.a(text, count);
    }

    public static String a(String str, char ch, char other, boolean flag, int mask, Object marker) {
        return u.a(str, ch, other, flag, mask, marker);
    }

    public static String a(String str, CharSequence text) {
        return v.a(str, text);
    }

    public static String a(String str, String other, int mask, Object marker) {
        return n.a(str, other, mask, marker);
    }

    public static String a(String str, String first, String second, boolean flag, int mask, Object marker) {
        return u.a(str, first, second, flag, mask, marker);
    }

    public static Comparator<String> a(d.y.d.v receiver) {
        return u.a(receiver);
    }

    /**
     * Returns a raw List, so the element type is not checked at compile time.
     */
    public static List a(CharSequence text, char[] chars, boolean flag, int count, int mask, Object marker) {
        return v.a(text, chars, flag, count, mask, marker);
    }

    /**
     * Declares IOException because Appendable.append can throw it. Any such exception passes
     * straight through from r.a.
     */
    public static <T> void a(Appendable appendable, T element, d.y.c.b_2<? super T, ? extends CharSequence> function) throws IOException {
        r.a(appendable, element, function);
    }

    public static boolean a(CharSequence text, char ch, boolean flag, int mask, Object marker) {
        return v.a(text, ch, flag, mask, marker);
    }

    public static boolean a(CharSequence text, CharSequence other, boolean flag, int mask, Object marker) {
        return v.a(text, other, flag, mask, marker);
    }

    public static boolean a(String str, int index, String other, int otherIndex, int count, boolean flag) {
        return u.a(str, index, other, otherIndex, count, flag);
    }

    public static boolean a(String str, String other, int index, boolean flag) {
        return u.a(str, other, index, flag);
    }

    public static boolean a(String str, String other, int index, boolean flag, int mask, Object marker) {
        return u.a(str, other, index, flag, mask, marker);
    }

    public static boolean a(String str, String other, boolean flag, int mask, Object marker) {
        return u.a(str, other, flag, mask, marker);
    }

    public static int b(CharSequence text, char ch, int index, boolean flag, int mask, Object marker) {
        return v.b(text, ch, index, flag, mask, marker);
    }

    public static int b(CharSequence text, String str, int index, boolean flag, int mask, Object marker) {
        return v.b(text, str, index, flag, mask, marker);
    }

    /**
     * Returns a boxed Long. Unboxing a null result into a long throws NullPointerException.
     */
    public static Long b(String str) {
        return t.b(str);
    }

    public static boolean b(String str, String other, boolean flag) {
        return u.b(str, other, flag);
    }

    /**
     * This overload also takes mask and marker and passes them to u without change.
     */
    public static boolean b(String str, String other, boolean flag, int mask, Object marker) {
        return u.b(str, other, flag, mask, marker);
    }

    public static boolean c(String str, String other, boolean flag) {
        return u.c(str, other, flag);
    }

    public static CharSequence f(CharSequence text) {
        return v.f(text);
    }
}
