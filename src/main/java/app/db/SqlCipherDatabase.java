/*
 * Implements DbHandle over an SQLCipher database file opened with a key, with an inner DbCursor
 * wrapper for query results. Callers queue arguments with addBinding, which keeps them per thread
 * id, and then call execute or query, which use that thread's list and clear it. Queued arguments
 * must follow the order of the statement's placeholders. Methods that touch the database or the
 * binding map are synchronized on the instance. Directory, file name and context must all be set
 * before openDatabase.
 */
package app.db;

import android.content.Context;

import app.core.data.sql.DbCursor;
import app.core.data.sql.DbHandle;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Wraps enc-sqlite databases in a common interface.
 * 
 */
public class SqlCipherDatabase implements DbHandle {

	/**
	 * A text column whose name contains this string, ignoring case (for example "Created_Date"),
	 * is read back as a Date.
	 */
	private String fileName, directory, dateColumn = "_date";
	private SQLiteDatabase database;
	private boolean open;
	private Context context;
	private long writeCount, closeCount;
	/**
	 * Keyed by thread id, so arguments queued by one thread never reach another thread's
	 * statement.
	 */
	private Map<Long, List<Object>> bindings = new HashMap<Long, List<Object>>();
	/**
	 * SimpleDateFormat is not thread-safe; it is used only under this instance's lock, by
	 * bindArguments and readDate. The pattern keeps whole seconds, so milliseconds are dropped
	 * when a Date is bound.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private boolean detectDates = true;
    /**
     * 0 reads integer columns as Integer, any other value as Long. Values such as millisecond
     * timestamps need Long, so that is the mode used.
     */
    private int longMode = 1;
	
	@Override
	public synchronized void close() {
		// A second close finds open false and does nothing.
		if( open ) {
			database.close();
			open = false;
		}
	}

	private synchronized List<Object> currentBindings() {
		Long key = Thread.currentThread().getId();
		List<Object> result = bindings.get(key);
		// A thread's list is created on first use and removed again by clearBindings.
		if( result == null ) {
			result = new LinkedList<Object>();
			bindings.put(key, result);
		}
		return result;
	}

	/**
	 * Sets the fully qualified path of the directory that houses the database file.
	 * @param directory
	 */
	@Override
	public void setDirectory(String directory) {
		// The trailing slash lets directory + fileName form a path: "/data/db" and "x.db" give
		// "/data/db/x.db".
		if( !directory.endsWith("/") ) {
			directory += "/";
		}
		this.directory = directory;
	}

	/**
	 * @return True if the database file exists.
	 */
	@Override
	public boolean fileExists() {
		// Checks directory + fileName, the file that openDatabase opens.
		return new File(directory + fileName).exists();
	}

	/**
	 * Sets the database file name. This needs to be set before opening the database.
	 * @param fileName
	 */
	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public void setOpen(boolean open) {
		this.open = open;
	}

	@Override
	public void setDetectDates( boolean detectDates ) {
		// intentionally does nothing
	}

	private synchronized void clearBindings() {
		Long key = Thread.currentThread().getId();
		if( bindings.containsKey(key) ) {
			bindings.remove(key);
		}
	}

	@Override
	public void addBinding(Object arg) {
		currentBindings().add(arg);
	}

	@Override
	public synchronized void openDatabase(byte[] key) throws Exception {
		// An already open handle returns at once, and the key passed in is not used.
		if( open ) return;
		if( context == null )
			throw new Exception("Context object is null");
		// The key bytes become the passphrase string through the platform default charset.
		database = SQLiteDatabase.openOrCreateDatabase(new File(directory + fileName), new String(key), null);
		open = true;
	}

	@Override
	public synchronized Long execute(String sql) throws Exception {
		Long result = null;
		SQLiteStatement statement = null;
		try {
			statement = database.compileStatement(sql);
			writeCount++;
			bindArguments(statement);
			// Leading spaces and case are ignored, so "  INSERT ..." returns the new row id; any
			// other statement returns the number of affected rows.
			if( sql.trim().toLowerCase().startsWith("insert") )
				result = statement.executeInsert();
			else {
				Integer res = statement.executeUpdateDelete();
				if( res != null ) {
					result = new Long(res.longValue());
				}
			}
			statement.close();
			closeCount++;
		}
		catch (Throwable t) {
			// Drops this thread's pending arguments on failure so the next statement does not
			// inherit them, and closes a statement that was compiled.
			currentBindings().clear();
			if( statement != null ) {
				statement.close();
			}
			// Any Throwable is rethrown as a checked Exception that keeps the message and the
			// cause.
			throw new Exception(t.getMessage(), t);
		}
		return result;
	}

	@Override
	public synchronized DbCursor query(String sql) throws Exception {
		try {
			// Every argument becomes a String, so query binds only text: an Integer 5 is bound as
			// "5", and a Date uses Date.toString rather than dateFormat.
			String[] bindings = toArgArray(currentBindings());
			// The list is cleared before the query runs, so a query that fails leaves no arguments
			// behind.
			currentBindings().clear();
			Cursor cursor = database.rawQuery(sql, bindings);
			writeCount++;
			return new SqlCipherCursor(cursor);
		}
		catch (Throwable t) {
			currentBindings().clear();
			throw new Exception(t.getMessage(), t);
		}
	}

	@Override
	public void setContext(Object context) {
		this.context = (Context)context;
	}

	private String[] toArgArray(Collection<Object> bindings) {
		String[] result = new String[bindings.size()];
		int i = 0;
		for( Object arg: bindings ) {
			if( arg == null )
			{
				result[i] = null;
			}
			else if( arg instanceof String) {
				result[i] = (String)arg;
			}
			else {
				result[i] = arg.toString();
			}
			i++;

		}
		return result;
	}

	private synchronized void bindArguments( SQLiteStatement statement ) {
		// SQLite parameter indexes start at 1.
		int i = 1;
		for (Object arg : currentBindings() ) {
			if( arg == null ) {
				statement.bindNull(i);
			}
			else if( arg instanceof Double ) {
				statement.bindDouble( i, (Double)arg );
			}
			else if( arg instanceof Float ) {
				statement.bindDouble( i, ((Float)arg).doubleValue() );
			}
			else if( arg instanceof String ) {
				statement.bindString( i, (String)arg );
			}
			else if( arg instanceof Integer ) {
				statement.bindLong( i, ((Integer)arg).longValue() );
			}
			else if( arg instanceof Long ) {
				statement.bindLong( i, (Long)arg );
			}
			else if( arg instanceof Short ) {
				statement.bindLong( i, ((Short)arg).longValue() );
			}
			else if( arg instanceof byte[] )
				statement.bindBlob(i, (byte[]) arg);
			else if( arg instanceof Date ) {
				Date date = (Date) arg;
				StringBuffer buffer = new StringBuffer( dateFormat.format(date) );
				// Dates are bound as text in dateFormat's pattern, the same form readDate parses
				// back.
				statement.bindString( i, buffer.toString() );
			}
			// A value of any other type matches no branch, so its placeholder is left unbound
			// while the index still moves on.
			i++;
		}
		// Removes this thread's whole map entry once every argument is bound.
		clearBindings();
	}

	@Override
	public int getVersion() {
		// Reports 0 until openDatabase has created the database object.
		return database != null ? database.getVersion() : 0;
	}

	@Override
	public boolean setVersion(int version) {
		if( database != null ) {
			database.setVersion(version);
			// Success is confirmed by reading the version back.
			return database.getVersion() == version;
		}
		return false;
	}

	/**
	 * An SqlCipher cursor.
	 * 
	 */
	public class SqlCipherCursor implements DbCursor {

		private android.database.Cursor cursor;
		
		public SqlCipherCursor(android.database.Cursor cursor) {
			this.cursor = cursor;
		}
		
		@Override
		public Object readValue( int i ) {
			// Picks a reader by the column's stored type; an unknown type gives null.
			int columnType = columnType(i);
			if( columnType == Cursor.FIELD_TYPE_NULL )
				return null;
			else if( columnType == Cursor.FIELD_TYPE_INTEGER )
				return longMode == 0 ? readInt(i) : readLong(i);
			else if( columnType == Cursor.FIELD_TYPE_FLOAT )
				return readDouble(i);
			else if( columnType == Cursor.FIELD_TYPE_BLOB )
				return readBlob(i);
			else if( columnType == Cursor.FIELD_TYPE_STRING ) {
				String name = columnName(i);
				// Date detection applies only to text columns, and a value that does not parse
				// comes back as null.
				boolean isDate = detectDates && name != null && dateColumn != null && name.toLowerCase().indexOf(dateColumn.toLowerCase()) != -1;
				return isDate ? readDate(i) : readString(i);
			}
			else
				return null;
		}

		public byte[] readBlob(int i) {
			return cursor.isNull(i) ? null : cursor.getBlob(i);
		}

		public String columnName(int i) {
			return cursor.getColumnName(i);
		}

		@Override
		public void close() {
			cursor.close();
			// Uses the enclosing database's counter, shared with the statements that execute
			// closes.
			closeCount++;
		}

		public int columnType(int i) {
			return cursor.getType(i);
		}

		public Date readDate(int i) {
			if( cursor.isNull(i) )
				return null;
			StringBuffer buffer = new StringBuffer( cursor.getString(i) );
			try {
				// The one formatter is shared with bindArguments, which holds the same lock.
				synchronized (SqlCipherDatabase.this) {
					// A text value missing the time part, or any other mismatch with the pattern,
					// throws ParseException, and readDate returns null.
					return dateFormat.parse(buffer.toString());
				}
			} catch (ParseException e) {
				return null;
			}
		}

		public Double readDouble(int i) {
			if( cursor.isNull(i) )
				return null;
			return cursor.getDouble(i);
		}

		public Integer readInt(int i) {
			if( cursor.isNull(i) )
				return null;
			return cursor.getInt(i);
		}

		@Override
		public boolean hasNext() {
			// Each call moves the cursor one row, so it must be called before the first read;
			// false means no rows are left.
			return cursor.moveToNext();
		}

		public Long readLong(int i) {
			if( cursor.isNull(i) )
				return null;
			return cursor.getLong(i);
		}

		public String readString(int i) {
			if( cursor.isNull(i) )
				return null;
			return cursor.getString(i);
		}

	}
}
