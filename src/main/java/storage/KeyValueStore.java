/*
 * Declares a store that puts typed values and reads them back as bytes, keyed by a key plus an id
 * prefix.
 */
package storage;

public interface KeyValueStore {
	<T> void put(String key, T value, String idPrefix);

	<T> byte[] get(String key, String idPrefix);

}
