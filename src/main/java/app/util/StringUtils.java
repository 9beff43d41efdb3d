package app.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Trims surrounding whitespace; null stays null.
     */
    public static String clean(String value) {
        return value == null ? null : value.trim();
    }
}
