/*
 * Robolectric tests of the cache layer over a database created before each test.
 * AppProvisionDaoImpl saves an app with its tokens once and refuses a second save, and
 * AuthProviderSecretsDaoImpl keeps a single secrets record. DataStore inserts, reads and empties
 * tables, and stored Personal, Address and PhoneNumber rows are turned into a profile and
 * Contacts. Each test reaches the store through CacheAccess.getCache once the database exists.
 */
package app.cache.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.cache.api.CacheAccess;
import app.cache.api.DataStore;
import app.cache.impl.dao.AppProvisionDaoImpl;
import app.cache.impl.dao.AuthProviderSecretsDaoImpl;
import app.core.data.sql.DbCursor;

import com.minonia.authenticator.database.SecureDatabaseFactory;
import com.minonia.kraken.db.models.Address;
import com.minonia.kraken.db.models.AppProvision;
import com.minonia.kraken.db.models.AuthProviderSecrets;
import com.minonia.kraken.db.models.Email;
import com.minonia.kraken.db.models.OathToken;
import com.minonia.kraken.db.models.Personal;
import com.minonia.kraken.db.models.PhoneNumber;
import com.minonia.kraken.models.profile.Contacts;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataStoreImplTest {

    private DataStore store;

    @Before
    public void openStore() throws Exception {
        // The database is created first, so that the store fetched on the next line works on it.
        new SecureDatabaseFactory(RuntimeEnvironment.getApplication()).createDatabase("0123456789".getBytes());
        store = CacheAccess.getCache();
    }

    /**
     * Builds a token for app-1 with 6 digits, a 30-second step and SHA1; callers choose only its
     * id and type.
     */
    static OathToken token(String id, String type) {
        OathToken token = new OathToken();
        token.setOathTokenId(id);
        token.setAppId("app-1");
        token.setType(type);
        token.setSeed("3132333435363738393031323334353637383930");
        token.setDigits(6);
        token.setTimeStepSeconds(30);
        token.setHmacAlgorithm("SHA1");
        return token;
    }

    @Test
    public void provisionIsSavedOnceAndReadBackWithItsTokens() throws Exception {
        AppProvision app = new AppProvision();
        app.setAppId("app-1");
        app.setClient_id("client-1");
        app.setOathTokens(Arrays.asList(token("hotp-1", "HOTP"), token("totp-1", "TOTP")));
        AppProvisionDaoImpl dao = new AppProvisionDaoImpl();
        // The first save returns true. The provision then comes back with both tokens, and
        // findTotpToken picks the TOTP one, with its digits and step read back as Integer values.
        assertTrue(dao.saveProvision(app));

        List<AppProvision> apps = dao.findProvisions();
        assertEquals(1, apps.size());
        assertEquals("client-1", apps.get(0).getClient_id());
        assertEquals(2, apps.get(0).getOathTokens().size());
        OathToken totp = dao.findTotpToken();
        assertEquals("totp-1", totp.getOathTokenId());
        assertEquals(Integer.valueOf(6), totp.getDigits());
        assertEquals(Integer.valueOf(30), totp.getTimeStepSeconds());
        assertEquals("totp-1", dao.findTotpTokenId("app-1"));

        // Saving the same app again throws IllegalStateException, and the counts afterwards show
        // that no second app or extra tokens were written.
        try {
            dao.saveProvision(app);
            fail("saved twice");
        } catch (IllegalStateException expected) {
            assertEquals(1, store.findAll(AppProvision.class).size());
            assertEquals(2, store.findAll(OathToken.class).size());
        }
    }

    @Test
    public void storingTwiceLeavesOneRecordWithTheSecondValue() throws Exception {
        AuthProviderSecretsDaoImpl dao = new AuthProviderSecretsDaoImpl();
        AuthProviderSecrets first = new AuthProviderSecrets();
        first.setClientId("client-1");
        first.setClientSecret("secret-1");
        assertTrue(dao.updateSecrets(first));
        AuthProviderSecrets second = new AuthProviderSecrets();
        second.setClientId("client-2");
        second.setClientSecret("secret-2");
        second.setRefreshToken("refresh");
        // The second update replaces the first, leaving one row that holds client-2 and the
        // refresh token only the second record had.
        assertTrue(dao.updateSecrets(second));

        assertEquals(1, store.findAll(AuthProviderSecrets.class).size());
        assertEquals("client-2", dao.getSecrets().getClientId());
        assertEquals("refresh", dao.getSecrets().getRefreshToken());
    }

    @Test
    public void attributesUseTheirColumnsAndDeleteAllEmptiesATable() throws Exception {
        store.insert(Email.class, new Email(" ann@example.org ", true));
        store.insert(Email.class, new Email("bob@example.org", false));

        // A raw query on the value column of table email shows the padded first address stored
        // trimmed.
        DbCursor cursor = CacheRegistry.getInstance().getRepository().query("SELECT value FROM email");
        assertTrue(cursor.hasNext());
        assertEquals("ann@example.org", cursor.readValue(0));
        cursor.close();

        // deleteAll removes every row of the class's table, so findAll then returns an empty list.
        store.deleteAll(Email.class);
        assertTrue(store.findAll(Email.class).isEmpty());
    }

    @Test
    public void profileIsBuiltFromStoredModels() throws Exception {
        Personal personal = new Personal();
        // Address and PhoneNumber below reuse id 7, the id through which findAllWithAssociations
        // is expected to find them for this Personal.
        personal.setId(7);
        personal.setName(" Ann Lee ");
        personal.setDob("January 31, 2000");
        personal.setProfilePic(new byte[]{1, 2, 3});
        store.insert(Personal.class, personal);
        Address address = new Address();
        address.setId(7);
        address.setStreet("1 Main St");
        address.setCity("Springfield");
        address.setZip("12345");
        store.insert(Address.class, address);
        PhoneNumber phone = new PhoneNumber("1", "(555) 010-2030", true);
        phone.setId(7);
        store.insert(PhoneNumber.class, phone);

        Personal stored = (Personal) store.findAllWithAssociations(Personal.class,
                new String[]{"address", "phoneNumber", "email"}).iterator().next();
        // The profile trims the name and parses the spelled-out birth date to the same Date as
        // 2000-01-31. It joins street, then city and zip with the unset state and country left
        // out, and keeps the picture bytes.
        com.minonia.kraken.models.profile.Personal profile = new com.minonia.kraken.models.profile.Personal(stored);
        assertEquals("Ann Lee", profile.getName());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2000-01-31"), profile.getDob());
        assertEquals("1 Main St, Springfield 12345", profile.getFormattedAddress());
        assertArrayEquals(new byte[]{1, 2, 3}, profile.getProfilePic());

        // Contacts keeps only the digits of the phone number, so (555) 010-2030 becomes
        // 5550102030; no email was stored, so that list is empty.
        Contacts contacts = new Contacts(stored.getPhoneNumber(), stored.getEmail());
        assertEquals("5550102030", contacts.getPhoneNumbers().get(0).getPhoneNumber());
        assertTrue(contacts.getEmails().isEmpty());
    }
}
