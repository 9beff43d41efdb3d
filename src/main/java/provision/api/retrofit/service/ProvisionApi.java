/*
 * Retrofit interface that POSTs a ProvisionRequest body to "apps" under the client-apps base URL
 * and returns a ClientApp.
 */
package provision.api.retrofit.service;

import com.minonia.kraken.models.provision.ProvisionRequest;
import com.minonia.kraken.network.models.ClientApp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ProvisionApi {
    @POST("apps")
    Call<ClientApp> provision(@Body ProvisionRequest provisionRequest);
}
