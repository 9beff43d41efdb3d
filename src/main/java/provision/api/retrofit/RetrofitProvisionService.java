/*
 * Sends provisioning and OTP drift-sync calls to the client-apps endpoints through Retrofit with
 * Gson. Every instance shares one static Retrofit builder and one static call factory. Each call
 * builds a new Retrofit from the current factory, creates the API interface, and hands the call to
 * a response handler that runs it and invokes the callback.
 */
package provision.api.retrofit;

import app.common.AppContext;
import app.util.StringUtils;

import com.minonia.kraken.models.otp.SyncOtpDriftRequest;
import com.minonia.kraken.models.provision.ProvisionRequest;
import com.minonia.kraken.network.models.ClientApp;
import com.minonia.kraken.network.models.OathTokenValue;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Call;

import provision.api.ProvisionService;
import provision.api.ResultCallback;
import provision.api.retrofit.handler.OathTokenResponseHandler;
import provision.api.retrofit.handler.ProvisionResponseHandler;
import provision.api.retrofit.service.OathTokenApi;
import provision.api.retrofit.service.ProvisionApi;
import provision.auth.ProvisionAuth;

public class RetrofitProvisionService implements ProvisionService {
	/**
	 * Computed once when the class loads, so AppContext must be ready before the class is first
	 * used.
	 */
	private static final String baseUrl = AppContext.getInstance().getJavaCommon().getBaseUrl() + "api/v1/domains/clientapps/";

	/**
	 * The first factory carries no token.
	 */
	private static Call.Factory callFactory = new ClientAppClientFactory(null).create();

	private static Retrofit.Builder retrofitBuilder;

	static {
		retrofitBuilder = new Retrofit.Builder();
		retrofitBuilder.baseUrl(baseUrl);
		retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
	}

	private <T> T createApi(final Class<T> clazz) {
		retrofitBuilder.callFactory(callFactory);
		Retrofit retrofit = retrofitBuilder.build();
		return retrofit.create(clazz);
	}

	/**
	 * With null auth the current static factory is used as it stands. That factory is replaced
	 * only when a token arrives and is never reset, so it keeps the last non-empty token.
	 */
	private <T> T createApi(final Class<T> clazz, ProvisionAuth provisionAuth) {
		if (provisionAuth != null) {
			return createApiWithToken(clazz, provisionAuth.getAuthorizationHeader());
		} else {
			return createApi(clazz);
		}
	}

	private <T> T createApiWithToken(final Class<T> clazz, final String zuulToken) {
		// Each non-empty token builds a new factory, and so a new OkHttp client, which then
		// replaces the shared static one.
		if (!StringUtils.isEmpty(zuulToken)) {
			callFactory = new ClientAppClientFactory(zuulToken).create();
		}
		return createApi(clazz);
	}

	public RetrofitProvisionService(boolean mock) {

	}

	@Override
	public void provision(final ProvisionRequest provisionRequest, final ProvisionAuth provisionAuth, final ResultCallback clientAppResultCallback) {
		// The handler runs the call synchronously, so provision blocks the calling thread until a
		// response arrives or an IOException occurs.
		retrofit2.Call<ClientApp> provisionCall = createApi(ProvisionApi.class, provisionAuth).provision(provisionRequest);
		new ProvisionResponseHandler().handleResponse(provisionCall, clientAppResultCallback);
	}

	@Override
	public void syncDrift(SyncOtpDriftRequest syncOtpDriftRequest, ProvisionAuth provisionAuth, String appId, String tokenId, final ResultCallback oathTokenValueResultCallback) {
		// Sends a PUT to apps/{appId}/oath-tokens/{tokenId}/value, relative to the base URL.
		retrofit2.Call<OathTokenValue> fetchOathTokenCall = createApi(OathTokenApi.class, provisionAuth).fetchOathTokenValue(appId, tokenId, syncOtpDriftRequest);
		new OathTokenResponseHandler().handleResponse(fetchOathTokenCall, oathTokenValueResultCallback);
	}
}
