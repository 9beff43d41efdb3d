/*
 * Drives an OpenID Connect sign-in with the AppAuth library. It configures the service endpoints,
 * gets or registers an OAuth client, opens the authorization page in a custom tab, and exchanges
 * the returned code for tokens. initialize must run first: it creates the AuthorizationService
 * and, when no configuration is stored, builds one from the base URL. fetchClientCredentials then
 * loads the stored client id, or registers a client and stores its id and secret, before building
 * and launching the request. The caller passes the browser's result intent to handleAuthResponse,
 * which exchanges the code with the stored client secret, reports the access token and stores the
 * refresh token.
 */
package com.minonia.authenticator.auth;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import app.common.AppContext;
import app.task.ResultCallback;
import app.task.auth.FetchAuthSecretsTask;
import app.task.auth.RefreshTokenTask;
import app.task.auth.StoreAuthSecretsTask;

import com.minonia.authenticator.app.Id3App;
import com.minonia.authenticator.ui.activity.WelcomeActivity;
import com.minonia.id3.auth.id3.R;
import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.ResponseModel;
import com.minonia.kraken.models.authsecrets.AuthSecrets;
import com.minonia.kraken.models.authsecrets.AuthSecretsResponse;
import com.minonia.kraken.models.authsecrets.AuthSecretsSuccessResponse;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.RegistrationRequest;
import net.openid.appauth.RegistrationResponse;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;
import net.openid.appauth.browser.AnyBrowserMatcher;
import net.openid.appauth.browser.BrowserMatcher;

import provision.auth.ProvisionAuth;

/**
 * Helper class for auth flow using AppAuth client library.
 * This class contains all core logic of auth flow. Other methods are exposed as public API.
 */
public class AppAuthFlow implements AuthFlow {

    private Context context;
    private AuthorizationService authService;
    /**
     * Created and counted down in warmUpBrowser, and awaited in startAuthActivities, so
     * warmUpBrowser must have run before any launch or the await has no latch.
     */
    private CountDownLatch authLatch;
    private AuthStateManager authStateManager;
    /**
     * Used by the one-argument constructor: both the result and the cancellation return to the
     * welcome activity. The three-argument constructor sets both.
     */
    private Class welcomeActivityClass = WelcomeActivity.class;
    private Class resultActivityClass = WelcomeActivity.class;
    /**
     * Set by buildAuthRequest and warmUpBrowser, read when launching, and cleared by
     * resetAuthService.
     */
    private final AtomicReference<AuthorizationRequest> pendingAuthRequest = new AtomicReference<>();
    private final AtomicReference<CustomTabsIntent> pendingBrowserSession = new AtomicReference<>();
    /**
     * The same URI is registered with the client and sent in every authorization request.
     */
    private final Uri redirectUri = Uri.parse("example.authenticator:/oauth2callback");
    /**
     * Lets AppAuth open the authorization page in any installed browser.
     */
    private BrowserMatcher authConfiguration = AnyBrowserMatcher.INSTANCE;

    /**
     * The activity serves as the context for the AuthorizationService and for the launch intents.
     */
    public AppAuthFlow(Activity activity) {
        this.context = activity;
        this.authStateManager = AuthStateManager.getInstance();
    }

    public AppAuthFlow(Activity activity, Class welcomeActivityClass, Class resultActivityClass) {
        this(activity);
        this.welcomeActivityClass = welcomeActivityClass;
        this.resultActivityClass = resultActivityClass;
    }

    /**
     * Does nothing until initialize has created the service.
     */
    public void dispose() {
        if (authService != null) {
            authService.dispose();
        }
    }

    /**
     * Loads the stored client id and starts authorization.
     * Registers the client first if no client record exists.
     */
    public void fetchClientCredentials(final AuthResultCallback callback) {
        FetchAuthSecretsTask fetchAuthSecretsTask = new FetchAuthSecretsTask(new ResultCallback() {
            @Override
            public <T extends ResponseModel> void onSuccess(T t) {
                AuthSecretsResponse response = (AuthSecretsResponse)t;
                // The request is built and the tab prepared before the caller hears of success,
                // then launched. startAuthActivities depends on the latch that prepareAuthRequest
                // sets up.
                prepareAuthRequest(response.getClientId());
                callback.onSuccess();
                startAuthActivities();
            }

            @Override
            public <T extends ErrorModel> void onError(T t) {
                ErrorModel model = (ErrorModel)t;
                Log.e("APP-AUTH", model.getErrorCode() + " : " + model.getErrorDescription());
                // Only a missing record leads to registration. Any other failure goes to the
                // caller unchanged.
                if(model.getErrorCode() == ErrorModel.DatabaseErrors.NO_RECORD_FOUND.getErrorCode()){
                    registerClient(callback);
                } else {
                    callback.onError(model);
                }
            }
        });
        fetchAuthSecretsTask.execute();
    }

    /**
     * The AuthorizationService is replaced and any pending request and tab are cleared on every
     * call, even when the stored configuration is kept.
     */
    public void initialize() {
        Log.i("APP-AUTH", "Initializing AppAuth client");
        resetAuthService();
        AuthState currentState = authStateManager.getAuthState();
        // A configuration already in the stored state is reused as is, so a changed base URL has
        // no effect until that state is cleared.
        if (currentState.getAuthorizationServiceConfiguration() != null) {
            Log.i("APP-AUTH", "auth config already established");
            return;
        }
        // Configure the endpoints manually
        String baseUrl = AppContext.getInstance().getJavaCommon().getBaseUrl();
        Uri authServiceUri = Uri.parse(baseUrl + "api/v1/domains/clientapps/openid-connect/auth");
        Uri tokenEndpointUri = Uri.parse(baseUrl + "api/v1/domains/clientapps/openid-connect/token");
        Uri registrationUri = Uri.parse(baseUrl + "api/v1/domains/clientapps/openid-connect/clients-registrations");
        AuthorizationServiceConfiguration config = new AuthorizationServiceConfiguration(authServiceUri, tokenEndpointUri,
                registrationUri);
        AuthState state = new AuthState(config);
        authStateManager.updateAuthState(state);
    }

    /**
     * Performs dynamic client registration against the configured endpoints.
     */
    private void registerClient(final AuthResultCallback callback) {
        RegistrationRequest.Builder registrationBuilder =
                new RegistrationRequest.Builder(authStateManager.getAuthState().getAuthorizationServiceConfiguration(),
                        Collections.singletonList(redirectUri));
        // The client asks for code and refresh grants and authenticates at the token endpoint with
        // HTTP Basic. requestTokenWithSecret matches this by sending ClientSecretBasic.
        registrationBuilder.setGrantTypeValues("authorization_code", "refresh_token");
        registrationBuilder.setTokenEndpointAuthenticationMethod("client_secret_basic");
        final RegistrationRequest registrationRequest = registrationBuilder.build();

        // Uses authService, so initialize must have run.
        authService.performRegistrationRequest(registrationRequest,
                new AuthorizationService.RegistrationResponseCallback() {
                    @Override
                    public void onRegistrationRequestCompleted(RegistrationResponse response,
                                                               AuthorizationException ex) {
                        onRegistrationResponse(response, ex, callback);
                    }
                });
    }

    /**
     * Prepares authorization parameters.
     */
    private void prepareAuthRequest(String clientId) {
        // Order matters: warmUpBrowser reads the pending request that buildAuthRequest has just
        // set.
        buildAuthRequest(clientId);
        warmUpBrowser();
    }

    /**
     * Handles the dynamic client registration response.
     */
    private void onRegistrationResponse(final RegistrationResponse response,
                                        AuthorizationException ex, final AuthResultCallback callback) {
        // The new client id and secret are stored first. Authorization starts only after the store
        // task reports success.
        if (response != null) {
            AuthSecrets authSecrets = new AuthSecrets();
            authSecrets.setClientId(response.clientId);
            authSecrets.setClientSecret(response.clientSecret);

            // store the registered client credentials
            StoreAuthSecretsTask authSecretsTask = new StoreAuthSecretsTask(authSecrets, new ResultCallback() {
                @Override
                public <T extends ResponseModel> void onSuccess(T t) {
                    AuthSecretsSuccessResponse result = (AuthSecretsSuccessResponse)t;
                    // An unsuccessful store result goes to onError as a database error.
                    if (result.isSuccess()) {
                        callback.onSuccess();
                        prepareAuthRequest(response.clientId);
                        startAuthActivities();
                    } else {
                        callback.onError(ErrorModel.DatabaseErrors.OTHER);
                    }
                }

                @Override
                public <T extends ErrorModel> void onError(T t) {
                    ErrorModel model = (ErrorModel)t;
                    callback.onError(model);
                }
            });
            authSecretsTask.execute();
        }
        if (ex != null) {
            // AppAuth's code is kept, and the description joins error and errorDescription with "
            // : ", for example "invalid_client : unknown client".
            callback.onError(new ErrorModel(ErrorModel.ErrorType.NETWORK, ex.code, ex.error + " : " + ex.errorDescription, ex.getCause()));
        }
    }

    /**
     * Prepares the custom tab intent for the pending authorization request.
     */
    private void warmUpBrowser() {
        // A fresh latch is made for each request and counted down later in this method, so any
        // later await returns at once.
        authLatch = new CountDownLatch(1);
        Log.i("APP-AUTH", "Warming up browser instance for auth request");
        // The authorization URI is passed to the builder as the page the tab is likely to open.
        CustomTabsIntent.Builder intentBuilder =
                authService.createCustomTabsIntentBuilder(pendingAuthRequest.get().toUri());
        intentBuilder.setToolbarColor(Id3App.getInstance().getResources().getColor(R.color.id3_blue_dark));
        pendingBrowserSession.set(intentBuilder.build());
        authLatch.countDown();
    }

    /**
     * Builds the authorization request for the given client id.
     */
    private void buildAuthRequest(String clientId) {
        Log.i("APP-AUTH", "Creating auth request");
        AuthorizationRequest.Builder authRequestBuilder =
                new AuthorizationRequest.Builder(
                        authStateManager.getAuthState().getAuthorizationServiceConfiguration(), // the config may be the service config
                                                                                    // or any static config
                        clientId,       // the client_id, established previously via registration
                        "code",  // the response_type value: we want a code
                        redirectUri);        // the redirect URI to which the auth response is sent
        // offline_access asks the server for a refresh token, which onTokenResponse later stores.
        authRequestBuilder.setScopes(new String[]{"openid", "profile",
                "offline_access"}); // the scope values to be requested
        pendingAuthRequest.set(authRequestBuilder.build());
    }

    /**
     * Launches the pending authorization request in the prepared custom tab.
     * Completion returns to the result activity, cancellation to the welcome activity.
     */
    private void startAuthActivities() {
        try {
            // wait for the custom tab intent to be prepared
            authLatch.await();
        } catch (InterruptedException ex) {
            // An interrupt is only logged, and the launch goes ahead with whatever tab intent is
            // set.
            Log.w("APP-AUTH", "Interrupted while waiting for auth intent");
        }
        // With CLEAR_TOP and SINGLE_TOP, an existing result activity on the stack receives the
        // response intent rather than a new instance being created.
        final Intent tokenIntent = new Intent(context, resultActivityClass);
        tokenIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final Intent restartIntent = new Intent(context, welcomeActivityClass);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // AppAuth sends the first PendingIntent when the authorization finishes, with a response
        // or an error, and the second when the user cancels.
        authService.performAuthorizationRequest(pendingAuthRequest.get(),
                PendingIntent.getActivity(context, 0, tokenIntent, 0),
                PendingIntent.getActivity(context, 0, restartIntent, 0),
                pendingBrowserSession.get());
    }

    /**
     * Creates the AppAuth client service.
     */
    private AuthorizationService createAuthService() {
        Log.i("APP-AUTH", "Creating authorization service");
        // AppConnectionBuilder supplies the HTTP connections AppAuth uses for registration and
        // token calls.
        AppAuthConfiguration authServiceConfig =
                new AppAuthConfiguration.Builder()
                        .setBrowserMatcher(authConfiguration)
                        .setConnectionBuilder(AppConnectionBuilder.INSTANCE)
                        .build();
        return new AuthorizationService(context, authServiceConfig);
    }

    /**
     * Clean up and discard auth session.
     */
    private void resetAuthService() {
        if (authService != null) {
            Log.i("APP-AUTH", "Discarding existing AuthService instance");
            authService.dispose();
        }
        // Clearing the pending request and tab means buildAuthRequest and warmUpBrowser must run
        // again before the next launch.
        authService = createAuthService();
        pendingAuthRequest.set(null);
        pendingBrowserSession.set(null);
    }

    public void persistAuthState() {
        // Only the service configuration is kept. Tokens and earlier responses in the current
        // state are dropped from both the cache and the store.
        AuthState currentState = new AuthState(authStateManager.getAuthState().getAuthorizationServiceConfiguration());
        authStateManager.updateAuthState(currentState);
    }

    // Begin callback methods

    /**
     * Handles the intent carrying the authorization response.
     */
    public void handleAuthResponse(Intent resultIntent, final AuthSessionCallback callback) {
        AuthorizationResponse authorizationResponse = AuthorizationResponse.fromIntent(resultIntent);
        AuthorizationException authorizationException = AuthorizationException.fromIntent(resultIntent);

        if (authorizationResponse != null || authorizationException != null) {
            authStateManager.updateWithAuthResponse(authorizationResponse, authorizationException);
        }

        // A response without a code falls through to the exception branch, or to the
        // re-authorization error when neither is present.
        if (authorizationResponse != null && authorizationResponse.authorizationCode != null) {
            // access code was authorized
            authStateManager.updateWithAuthResponse(authorizationResponse, authorizationException);
            // Recreating the service also clears the pending request and tab, which the exchange
            // does not need.
            resetAuthService();
            exchangeAuthorizationCode(authorizationResponse, callback);
        } else if (authorizationException != null) {
            callback.onError(new ErrorModel(ErrorModel.ErrorType.NETWORK, authorizationException.code,
                    authorizationException.error + " : " + authorizationException.errorDescription, authorizationException.getCause()));
        } else {
            callback.onError(new ErrorModel("No authorization state retained - re-authorization required"));
        }
    }

    /**
     * Fetches the client secret and submits the code exchange request for the authorization response.
     * The auth state is updated with the token response.
     */
    public void exchangeAuthorizationCode(Object _response,
                                          final AuthSessionCallback callback) {
        // The parameter is typed Object but must be an AuthorizationResponse, or the cast throws
        // ClassCastException.
        AuthorizationResponse response = (AuthorizationResponse) _response;

        TokenRequest tokenExchangeRequest = response.createTokenExchangeRequest();
        requestTokenWithSecret(tokenExchangeRequest, callback, new AuthorizationService.TokenResponseCallback() {
            @Override
            public void onTokenRequestCompleted(TokenResponse tokenResponse,
                                                AuthorizationException authException) {
                onTokenResponse(tokenResponse, authException, callback);
            }
        });
    }

    // End callback methods

    /**
     * Fetch client credentials and submit the token request;
     * the result is handled by the token callback.
     */
    private void requestTokenWithSecret(final TokenRequest tokenRequest,
                                        final AuthSessionCallback callback,
                                        final AuthorizationService.TokenResponseCallback tokenCallback) {

        FetchAuthSecretsTask fetchAuthSecretsTask = new FetchAuthSecretsTask(new ResultCallback() {
            @Override
            public <T extends ResponseModel> void onSuccess(T t) {
                AuthSecretsResponse response = (AuthSecretsResponse)t;
                // The client secret is read from the store again for each token request. AppAuth
                // takes the client id from the token request itself.
                ClientSecretBasic clientID = new ClientSecretBasic(response.getClientSecret());
                authService.performTokenRequest(tokenRequest, clientID, tokenCallback);
            }

            @Override
            public <T extends ErrorModel> void onError(T t) {
                ErrorModel model = (ErrorModel)t;
                callback.onError(model);
            }
        });
        fetchAuthSecretsTask.execute();
    }

    /**
     * Handle the token response for tokens exchange request.
     * The auth state is updated, the tokens are reported to the callback
     * and the refresh token is stored.
     */
    private void onTokenResponse(TokenResponse tokenResponse,
                                 AuthorizationException authException, final AuthSessionCallback callback) {
        // Runs before any branch, so the stored state records the response or the error in every
        // case.
        authStateManager.updateWithTokenResponse(tokenResponse, authException);

        if (tokenResponse != null && tokenResponse.accessToken != null) {
            // The server must send refresh_expires_in as an extra token parameter. Without it the
            // sign-in is reported as failed even though an access token arrived.
            final String refreshExpiresIn = tokenResponse.additionalParameters.get("refresh_expires_in");
            if (refreshExpiresIn == null) {
                callback.onError(ErrorModel.ServerErrors.INVALID_REFRESH_TOKEN_EXPIRY);
                return;
            }
            AuthState authState =  authStateManager.getAuthState();
            // The token and its expiry are read from the updated AuthState rather than from the
            // raw response.
            ProvisionAuth provisionAuth = new ProvisionAuth(authState.getAccessToken(), authState.getAccessTokenExpirationTime());
            // The caller hears of success before the refresh token is stored, so a later storage
            // failure reaches the same callback as onError after onSuccess.
            callback.onSuccess(provisionAuth);

            final AuthSecrets authSecrets = new AuthSecrets();
            authSecrets.setRefreshToken(tokenResponse.refreshToken);
            // The value is parsed as a whole number, for example "1800" becomes 1800. A
            // non-numeric value throws NumberFormatException here.
            authSecrets.setRefreshTokenExpiry(Integer.valueOf(refreshExpiresIn));
            RefreshTokenTask refreshTokenTask = new RefreshTokenTask(authSecrets, new ResultCallback() {
                @Override
                public <T extends ErrorModel> void onError(T t) {
                    ErrorModel model = (ErrorModel)t;
                    callback.onError(model);
                }

                @Override
                public <T extends ResponseModel> void onSuccess(T t) {
                    // Nothing more to report, since onSuccess was already called above.
                    return;
                }
            });
            refreshTokenTask.execute();
        } else if (authException != null) {
            callback.onError(new ErrorModel(ErrorModel.ErrorType.NETWORK, authException.code,
                    authException.error + " : " + authException.errorDescription, authException.getCause()));
        } else {
            callback.onError(new ErrorModel("No authorization state retained - re-authorization required"));
        }
    }
}
