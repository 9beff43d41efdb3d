package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * ISO 8601 in UTC with milliseconds, such as "2019-06-01T10:15:30.000Z".
     */
    static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Epoch milliseconds as UTC timestamp text.
     */
    public static String format(long millis) {
        return utcFormat().format(new Date(millis));
    }
}
