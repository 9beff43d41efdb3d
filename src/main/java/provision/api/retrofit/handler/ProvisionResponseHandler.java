/*
 * Runs a Retrofit call synchronously and passes its outcome to a ResultCallback. A successful
 * response with a body goes to onSuccess as a ClientApp. A failed status or an empty body becomes
 * an ErrorModel built by parseNetworkError. An IOException becomes a NETWORK ErrorModel.
 */
package provision.api.retrofit.handler;

import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.network.models.ClientApp;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;

import provision.api.ResultCallback;

public class ProvisionResponseHandler implements ResponseHandler {

	public <T> void handleResponse(final Call<T> call, final ResultCallback resultCallback) {
		try {
			final Response<T> response = call.execute();
			// The cast assumes the call returns ClientApp. A null body from a failed response
			// casts without error.
			final ClientApp provisionResponse = (ClientApp) response.body();

			if (response.isSuccessful() && null != provisionResponse) {
				resultCallback.onSuccess(provisionResponse);
			} else {
				ErrorModel errorModel = ErrorModel.create(ErrorModel.parseNetworkError(response), null);
				resultCallback.onError(errorModel);
			}
		} catch (final IOException io) {
			final ErrorModel errorModel = ErrorModel.create(ErrorModel.NetworkErrors.NETWORK, io);
			resultCallback.onError(errorModel);
		}
	}
}
