package app.util;

import java.text.ParseException;

public final class ExpiryUtils {

    private ExpiryUtils() {
    }

    /**
     * The moment the given number of seconds from now, as DateUtils.format text.
     */
    public static String getExpiryDate(int seconds) {
        return DateUtils.format(System.currentTimeMillis() + seconds * 1000L);
    }

    /**
     * True when the expiry text has passed; a missing or unreadable one counts as expired.
     */
    public static boolean isExpired(String expiryDate) {
        if (StringUtils.isEmpty(expiryDate)) {
            return true;
        }
        try {
            return DateUtils.utcFormat().parse(expiryDate).getTime() <= System.currentTimeMillis();
        } catch (ParseException e) {
            return true;
        }
    }
}
