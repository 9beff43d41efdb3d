package app.core.text;

import java.util.Date;

/**
 * Stand-in for the persistence library's date parser.
 */
public interface DateParser {
    Date parse(String date, String format);
}
