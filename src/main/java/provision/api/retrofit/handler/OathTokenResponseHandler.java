/*
 * Runs a Retrofit call synchronously and passes its outcome to a ResultCallback. A successful
 * response with a body goes to onSuccess as an OathTokenValue. A failed status or an empty body
 * becomes an ErrorModel built by parseNetworkError. An IOException becomes a NETWORK ErrorModel.
 */
package provision.api.retrofit.handler;

import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.network.models.OathTokenValue;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;

import provision.api.ResultCallback;

public class OathTokenResponseHandler implements ResponseHandler {
	public <T> void handleResponse(final Call<T> call, final ResultCallback resultCallback) {
		try {
			final Response<T> response = call.execute();
			// The cast assumes the call returns OathTokenValue. A null body from a failed response
			// casts without error.
			final OathTokenValue oathTokenValueResponse = (OathTokenValue) response.body();

			if (response.isSuccessful() && null != oathTokenValueResponse) {
				resultCallback.onSuccess(oathTokenValueResponse);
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
