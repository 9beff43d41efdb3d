/*
 * Provisions a client app that carries one TOTP token through ProvisionTask. It then checks the
 * response, the provisioned flag in AppPreferences and the token row read back through
 * AppProvisionDaoImpl. Provisioning the same app a second time must report an ErrorModel.
 */
package app.task.provision;

import static app.task.TaskResult.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cache.impl.dao.AppProvisionDaoImpl;
import app.task.TaskResult;

import com.minonia.authenticator.prefs.AppPreferences;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.provision.ProvisionResponse;
import com.minonia.kraken.network.models.ClientApp;
import com.minonia.kraken.network.models.OathToken;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProvisionTaskTest {

    @Test
    public void clientAppIsSavedOnceAndRecorded() throws Exception {
        OathToken token = new OathToken();
        token.setId("totp-1");
        token.setType("TOTP");
        token.setSeed("3132333435363738393031323334353637383930");
        token.setDigits(6);
        token.setTimeStepSeconds(30);
        token.setHmacAlgorithm("SHA1");
        ClientApp app = new ClientApp();
        app.setId("app-1");
        app.setClientId("client-1");
        app.setOathTokens(Collections.singletonList(token));
        // Clearing the flag first means the later check proves that the task set it.
        AppPreferences.getInstance().remove("isAppProvisioned");
        TaskResult result = new TaskResult();

        ProvisionResponse response = run(new ProvisionTask(app, result), result);
        assertEquals("app-1", response.getAppId());
        assertEquals("client-1", response.getClientId());
        assertTrue(AppPreferences.getInstance().getBoolean("isAppProvisioned", false));
        // The class name is written out in full because the imported OathToken is the network
        // model, not this stored one.
        com.minonia.kraken.db.models.OathToken stored = new AppProvisionDaoImpl().findTotpToken();
        assertEquals("totp-1", stored.getOathTokenId());
        assertEquals("app-1", stored.getAppId());

        // A second run with the same app reports an error instead of a response.
        assertTrue(run(new ProvisionTask(app, result), result) instanceof ErrorModel);
    }
}
