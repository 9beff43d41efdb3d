package app.core.data.sql;

/**
 * Stand-in for the persistence library's SQL handle: a database file that runs statements with
 * positional arguments given through addBinding.
 */
public interface DbHandle {
    void setContext(Object context);

    void setDirectory(String directory);

    void setFileName(String fileName);

    boolean fileExists();

    void setOpen(boolean open);

    void setDetectDates(boolean detectDates);

    void openDatabase(byte[] key) throws Exception;

    void close();

    int getVersion();

    boolean setVersion(int version);

    void addBinding(Object arg);

    /** Runs a statement: an insert reports the new row id, anything else the affected rows. */
    Long execute(String sql) throws Exception;

    DbCursor query(String sql) throws Exception;
}
