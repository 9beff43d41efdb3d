/*
 * Retrofit interface for the token value endpoint. It sends a PUT with the drift-sync request as a
 * JSON body, with the app and token ids filling the path, and returns an OathTokenValue.
 */
package provision.api.retrofit.service;

import com.minonia.kraken.models.otp.SyncOtpDriftRequest;
import com.minonia.kraken.network.models.OathTokenValue;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface OathTokenApi {
    @PUT("apps/{id}/oath-tokens/{token_id}/value")
    Call<OathTokenValue> fetchOathTokenValue(@Path("id") String appId, @Path("token_id") String tokenId, @Body SyncOtpDriftRequest syncOtpDriftRequest);
}
