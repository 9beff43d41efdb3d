/*
 * accessToken runs three HTTP calls against ServiceStandIn's base URL. It registers a client,
 * requests authorization with an S256 code challenge, and then exchanges the code using that
 * client's credentials. signedIn wraps the token from accessToken in an AppAuth AuthState, saves
 * it in AuthStateManager, and returns a ProvisionAuth for it. Each call registers a new client.
 */
package provision;

import android.util.Base64;

import com.minonia.authenticator.auth.AuthStateManager;

import host.ServiceStandIn;

import java.security.MessageDigest;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import provision.auth.ProvisionAuth;

/**
 * Signs in at the service stand-in over plain HTTP (registration, authorization with PKCE, code
 * exchange) and gives the access token, for tests that need a signed-in ProvisionAuth.
 */
public final class SignIn {
    /**
     * The same redirect URI is sent at registration, authorization and token exchange, because
     * OAuth requires the token request's redirect_uri to match the authorization request.
     */
    private static final String REDIRECT = "example.authenticator:/oauth2callback";

    private SignIn() {
    }

    public static String accessToken() throws Exception {
        String base = ServiceStandIn.get().baseUrl() + "api/v1/domains/clientapps/openid-connect/";
        // Redirects are not followed, so that the Location header of the authorization response
        // can be read instead of fetched.
        OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
        // The registration response supplies the client_id and client_secret used by the later
        // calls.
        JSONObject client = json(http.newCall(new Request.Builder().url(base + "clients-registrations")
                .post(RequestBody.create(MediaType.get("application/json"),
                        "{\"redirect_uris\":[\"" + REDIRECT + "\"]}")).build()).execute());
        // A fixed verifier of 46 characters, inside the 43 to 128 characters that PKCE allows.
        String verifier = "verifier-0123456789-0123456789-0123456789-0123";
        // The S256 challenge is the SHA-256 digest in unpadded URL-safe Base64. The 32 digest
        // bytes give 43 characters, and NO_WRAP keeps a trailing newline out of the query
        // parameter.
        String challenge = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes()),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        HttpUrl authorize = HttpUrl.get(base + "auth").newBuilder().addQueryParameter("response_type", "code")
                .addQueryParameter("client_id", client.getString("client_id")).addQueryParameter("redirect_uri", REDIRECT)
                .addQueryParameter("state", "s").addQueryParameter("code_challenge", challenge)
                .addQueryParameter("code_challenge_method", "S256").build();
        // The authorization code arrives as the code query parameter of the redirect's Location
        // header.
        String location = http.newCall(new Request.Builder().url(authorize).build()).execute().header("Location");
        String code = android.net.Uri.parse(location).getQueryParameter("code");
        // Exchanges the code using HTTP Basic client credentials, the same redirect URI and the
        // original verifier, which the server checks against the challenge.
        return json(http.newCall(new Request.Builder().url(base + "token")
                .header("Authorization", Credentials.basic(client.getString("client_id"), client.getString("client_secret")))
                .post(new FormBody.Builder().add("grant_type", "authorization_code").add("code", code)
                        .add("redirect_uri", REDIRECT).add("code_verifier", verifier).build()).build()).execute())
                .getString("access_token");
    }

    /** Signs in and keeps the AuthState as the app does after its code exchange. */
    public static ProvisionAuth signedIn() throws Exception {
        String base = ServiceStandIn.get().baseUrl() + "api/v1/domains/clientapps/openid-connect/";
        AuthorizationServiceConfiguration config = new AuthorizationServiceConfiguration(
                android.net.Uri.parse(base + "auth"), android.net.Uri.parse(base + "token"),
                android.net.Uri.parse(base + "clients-registrations"));
        // TokenResponse.Builder needs a TokenRequest. This one is only used to build the response
        // and is never sent.
        TokenRequest request = new TokenRequest.Builder(config, "client").setGrantType("refresh_token")
                .setRefreshToken("refresh").build();
        AuthState state = new AuthState(config);
        // The access token is given an expiry 60 seconds from now. The null argument means the
        // update carries no authorization error.
        state.update(new TokenResponse.Builder(request).setTokenType("Bearer").setAccessToken(accessToken())
                .setAccessTokenExpirationTime(System.currentTimeMillis() + 60000L).build(), null);
        AuthStateManager.getInstance().updateAuthState(state);
        return new ProvisionAuth(state.getAccessToken(), state.getAccessTokenExpirationTime());
    }

    /**
     * The try-with-resources block closes the response after its body has been read once as JSON.
     */
    private static JSONObject json(Response response) throws Exception {
        try (Response answer = response) {
            return new JSONObject(answer.body().string());
        }
    }
}
