/*
 * Exercises ProvisionTask and OtpDriftTask against ServiceStandIn through TaskResult.run, which
 * returns either the task's response or an ErrorModel. It also checks how
 * ErrorModel.parseNetworkError maps error bodies and HTTP statuses. Provisioning uses a fresh
 * access token from SignIn, and the stored TOTP token then supplies the parameters for codes sent
 * in drift sync.
 */
package provision.api;

import static app.task.TaskResult.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.cache.impl.dao.AppProvisionDaoImpl;
import app.crypto.DefaultCryptoProvider;
import app.crypto.HmacAlgorithm;
import app.otp.task.OtpDriftTask;
import app.sdk.core.task.provision.ProvisionTask;
import app.task.TaskResult;

import com.minonia.authenticator.prefs.AppPreferences;
import com.minonia.kraken.db.models.AppProvision;
import com.minonia.kraken.db.models.OathToken;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.otp.SyncOtpDriftRequest;
import com.minonia.kraken.models.otp.SyncOtpDriftResponse;
import com.minonia.kraken.models.provision.Attributes;
import com.minonia.kraken.models.provision.ProvisionRequest;
import com.minonia.kraken.models.provision.ProvisionResponse;

import host.ServiceStandIn;

import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import otp.totp.TotpGenerator;
import provision.SignIn;
import provision.auth.ProvisionAuth;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ProvisionServiceTest {
    /**
     * One TaskResult is shared: each task is given it and run reads the outcome from it.
     */
    private final TaskResult result = new TaskResult();

    private static ProvisionAuth auth(String token) {
        // The token expires 60 seconds from now, so it is still valid during the test.
        return new ProvisionAuth(token, System.currentTimeMillis() + 60000L);
    }

    private ProvisionAuth provision() throws Exception {
        ProvisionAuth auth = auth(SignIn.accessToken());
        ProvisionResponse response = run(new ProvisionTask(new ProvisionRequest(new Attributes()), auth, result), result);
        assertNotNull(response.getAppId());
        return auth;
    }

    @Test
    public void provisioningSavesTheAppAndRecordsIt() throws Exception {
        // Clears the flag first, so the later check proves that provisioning sets it.
        AppPreferences.getInstance().remove("isAppProvisioned");
        provision();
        OathToken token = new AppProvisionDaoImpl().findTotpToken();
        // Provisioning must store a TOTP token with a 40-character seed and 6 digits.
        assertEquals(40, token.getSeed().length());
        assertEquals(Integer.valueOf(6), token.getDigits());
        assertTrue(AppPreferences.getInstance().getBoolean("isAppProvisioned", false));

        // A token the service does not know is refused as UNAUTHORIZED.
        ErrorModel refused = run(new ProvisionTask(new ProvisionRequest(new Attributes()), auth("unknown"), result), result);
        assertEquals(ErrorModel.NetworkErrors.UNAUTHORIZED, refused);
    }

    @Test
    public void driftSyncChecksTheCodeAgainstTheService() throws Exception {
        ProvisionAuth auth = provision();
        OathToken token = new AppProvisionDaoImpl().findTotpToken();
        long now = System.currentTimeMillis();
        // The code is derived from the stored token's own seed, step and digits at the current
        // second, while the request carries the time in milliseconds.
        String code = new TotpGenerator(new DefaultCryptoProvider(), HmacAlgorithm.SHA1, token.getSeed(),
                token.getTimeStepSeconds(), token.getDigits()).generate(now / 1000).getCode();

        SyncOtpDriftResponse synced = run(new OtpDriftTask(new SyncOtpDriftRequest(code, now), auth, result), result);
        assertTrue(synced.isDriftSynced());
        // Chooses a six-digit value that cannot equal the real code, so the service must answer
        // BAD_OTP.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(ErrorModel.ServerErrors.BAD_OTP, run(new OtpDriftTask(new SyncOtpDriftRequest(wrong, now), auth, result), result));
        // An auth whose expiry is one millisecond in the past gives ACCESS_TOKEN_EXPIRED.
        assertEquals(ErrorModel.GeneralErrors.ACCESS_TOKEN_EXPIRED, run(new OtpDriftTask(
                new SyncOtpDriftRequest(code, now), new ProvisionAuth("expired", now - 1), result), result));

        // With the service stopped the call fails as NETWORK. The finally block restarts it so
        // that later tests find it running.
        ServiceStandIn.get().stop();
        try {
            assertEquals(ErrorModel.NetworkErrors.NETWORK, run(new OtpDriftTask(new SyncOtpDriftRequest(code, now), auth, result), result));
        } finally {
            ServiceStandIn.get().start();
        }
    }

    @Test
    public void refusedCallsMapToErrors() {
        MediaType json = MediaType.get("application/json");
        // A 400 with code BFF1003 maps to BAD_OTP, and the parsed description includes that code.
        // Any other code, such as BFF9, maps to UNKNOWN.
        ErrorModel badOtp = ErrorModel.parseNetworkError(Response.error(400, ResponseBody.create(json,
                "{\"errors\":[{\"code\":\"BFF1003\",\"description\":\"OTP isn't valid\"}]}")));
        assertEquals(ErrorModel.ServerErrors.BAD_OTP, badOtp);
        assertTrue(badOtp.getErrorDescription().contains("BFF1003"));
        assertEquals(ErrorModel.ServerErrors.UNKNOWN, ErrorModel.parseNetworkError(Response.error(400, ResponseBody.create(json,
                "{\"errors\":[{\"code\":\"BFF9\",\"description\":\"other\"}]}"))));
        // Bodies are ignored here: 401 maps to UNAUTHORIZED, 404 to CLIENT_ERROR and 503 to
        // SERVER_ERROR.
        assertEquals(ErrorModel.NetworkErrors.UNAUTHORIZED, ErrorModel.parseNetworkError(Response.error(401, ResponseBody.create(json, ""))));
        assertEquals(ErrorModel.NetworkErrors.CLIENT_ERROR, ErrorModel.parseNetworkError(Response.error(404, ResponseBody.create(json, ""))));
        assertEquals(ErrorModel.NetworkErrors.SERVER_ERROR, ErrorModel.parseNetworkError(Response.error(503, ResponseBody.create(json, ""))));
        // After parsing, the shared constants still carry their own fixed descriptions.
        assertEquals("OTP isn't valid", ErrorModel.ServerErrors.BAD_OTP.getErrorDescription());
        assertEquals("unknown server error occurred", ErrorModel.ServerErrors.UNKNOWN.getErrorDescription());
        // Two ErrorModels with different descriptions must have the same hash code.
        assertEquals(new ErrorModel("one").hashCode(), new ErrorModel("other").hashCode());
    }

    @Test
    public void driftSyncWithoutATotpTokenIsAnError() throws Exception {
        // Saves a provision with no OATH tokens, so the drift task has no TOTP token to read and
        // returns NO_RECORD_FOUND.
        AppProvision app = new AppProvision();
        app.setAppId("app-1");
        app.setClient_id("client-1");
        app.setOathTokens(Collections.emptyList());
        new AppProvisionDaoImpl().saveProvision(app);
        assertEquals(ErrorModel.DatabaseErrors.NO_RECORD_FOUND, run(new OtpDriftTask(
                new SyncOtpDriftRequest("000000", System.currentTimeMillis()), auth("token"), result), result));
    }
}
