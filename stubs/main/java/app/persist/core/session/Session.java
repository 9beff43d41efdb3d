package app.persist.core.session;

import app.core.text.DateParser;

import java.util.Date;

/**
 * Stand-in for the persistence library's session: turns stored date texts into dates with the
 * registered parser.
 */
public class Session {
    private final DateParser dateParser;

    public Session(DateParser dateParser) {
        this.dateParser = dateParser;
    }

    public Date formatDate(String date, String format) {
        return dateParser.parse(date, format);
    }
}
