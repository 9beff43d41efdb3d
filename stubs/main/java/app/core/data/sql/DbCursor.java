package app.core.data.sql;

/**
 * Stand-in for the persistence library's cursor over query results.
 */
public interface DbCursor {
    /** Moves to the next row; false when there is none. */
    boolean hasNext();

    Object readValue(int i);

    void close();
}
