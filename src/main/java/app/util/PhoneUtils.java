package app.util;

public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * Keeps the digits and a leading "+", so "+1 (555) 010-2030" becomes "+15550102030"; null
     * stays null.
     */
    public static String clean(String number) {
        if (number == null) {
            return null;
        }
        String trimmed = number.trim();
        return (trimmed.startsWith("+") ? "+" : "") + trimmed.replaceAll("\\D", "");
    }
}
