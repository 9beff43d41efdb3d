package net.sqlcipher;

/**
 * Stand-in for SQLCipher for Android's cursor, whose native library loads on no JVM here: an
 * android.database.Cursor over plain SQLite. Nothing is encrypted.
 */
public interface Cursor extends android.database.Cursor {
}
