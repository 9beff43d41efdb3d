/*
 * Opens a database through a handle that a subclass supplies, then matches the schema version
 * stored in it against the version requested. The constructor calls openHandle and then
 * initialize. A file that did not exist yet gets the requested version written and is passed to
 * onOpen. An existing file with a lower positive version goes through migrate and then gets the
 * new version written. A higher stored version is refused. Failures after openDatabase close the
 * handle before the RegistryException is thrown.
 */
package db.versioning;

import app.cache.api.CacheAccess;
import app.cache.api.DataStore;
import app.cache.impl.RegistryException;

import app.core.data.sql.DbHandle;

import com.minonia.kraken.db.models.Address;
import com.minonia.kraken.db.models.AppProvision;
import com.minonia.kraken.db.models.AppSecret;
import com.minonia.kraken.db.models.AuthProviderSecrets;
import com.minonia.kraken.db.models.Email;
import com.minonia.kraken.db.models.OathToken;
import com.minonia.kraken.db.models.Personal;
import com.minonia.kraken.db.models.PhoneNumber;

public abstract class VersionedDatabase {
	private DbHandle handle;

	public VersionedDatabase(Object obj, byte[] key, int version) throws RegistryException {
		this.handle = openHandle(obj);
		initialize(key, version);
	}

	private void initialize(byte[] key, int version) throws RegistryException {

		// The file check runs before openDatabase, which may create the file, so was_init records
		// whether the database existed already.
		boolean was_init = handle.fileExists();

		int curr_version;

		if (version < 0) throw new RegistryException("Negative DB versioning is not supported.");

		try {
			handle.openDatabase(key);
		} catch (Exception e) {
			handle.close();
			throw new RegistryException("CreationOfDBOrOpeningDBFailed.", e);
		}

		// For a new database the version is written before onOpen runs. If getVersion then reads
		// back the same value, neither branch below takes effect.
		if (!was_init) {
			curr_version = version;
			if (!handle.setVersion(curr_version)) {
				handle.close();
				throw new RegistryException("CreationOfDBOrOpeningDBFailed.");
			}
			try {
				onOpen(handle);
			} catch (RegistryException e) {
				handle.close();
				throw e;
			}
		}

		curr_version = handle.getVersion();

		// Example: stored 1 and requested 3 calls migrate(handle, 1, 3) and then setVersion(3). A
		// stored version of 0 skips migration.
		if (version < curr_version) {
			// DB was created with higher version, downgrade is not supported.
			handle.close();
			throw new RegistryException("DB downgrade is not supported.");
		} else if (curr_version > 0 && curr_version != version) {
			// upgrade DB
			if (!migrate(handle, curr_version, version)) {
				handle.close();
				throw new RegistryException("DB upgrade is failed.");
			} else if (!handle.setVersion(version)) {
				handle.close();
				throw new RegistryException("DB upgrade is failed.");
			}
		}
	}

	/**
	 * Returns true without clearing anything when no cache exists. oldVersion 1 clears AppSecret
	 * and falls through to clear AuthProviderSecrets; 2 clears only AuthProviderSecrets; any other
	 * value clears nothing. Exceptions are printed and reported as false.
	 */
	protected boolean upgradeTables(int oldVersion, int newVersion) {

		boolean result = true;
		try {

			DataStore dataStore = CacheAccess.getCache();
			if (null == dataStore)
				return true;
			switch (oldVersion) {
				case 1:
					dataStore.deleteAll(AppSecret.class);
					// falls through
				case 2:
					dataStore.deleteAll(AuthProviderSecrets.class);
					break;
			}
		} catch (Exception e) {
			System.err.println("Unable to upgrade database : " + e);
			result = false;
		}
		return result;
	}

	/**
	 * Empties eight model types. Unlike upgradeTables, it does not check the cache for null and
	 * lets exceptions propagate.
	 */
	protected void createTables() throws Exception {

		DataStore dataStore = CacheAccess.getCache();

		dataStore.deleteAll(AppProvision.class);
		dataStore.deleteAll(OathToken.class);
		dataStore.deleteAll(Personal.class);
		dataStore.deleteAll(Address.class);
		dataStore.deleteAll(PhoneNumber.class);
		dataStore.deleteAll(Email.class);
		dataStore.deleteAll(AppSecret.class);
		dataStore.deleteAll(AuthProviderSecrets.class);
	}

	/**
	 * Runs inside the superclass constructor, so fields that the subclass assigns in its own
	 * constructor are not yet set.
	 */
	protected abstract DbHandle openHandle(Object context);

	/**
	 * Called only when the file did not exist, after the version has been written.
	 */
	protected abstract void onOpen(DbHandle handle) throws RegistryException;

	/**
	 * Returning false makes initialize close the handle and throw. The new version is written only
	 * after a true result.
	 */
	protected abstract boolean migrate(DbHandle handle, int oldVersion, int newVersion);
}
