package sdk.cache.core.db;

/**
 * Stand-in for the persistence library's factory of opened databases.
 */
public interface DatabaseFactory {
    /** Opens (or creates) the database with the given key. */
    Object createDatabase(byte[] passphrase) throws Exception;
}
