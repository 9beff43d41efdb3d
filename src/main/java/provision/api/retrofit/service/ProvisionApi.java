package provision.api.retrofit.service;

import com.minonia.kraken.models.provision.ProvisionRequest;
import com.minonia.kraken.network.models.ClientApp;

import g.y.l;

/**
 * The "apps" path resolves against the clientapps base URL, and the request is sent as the body.
 */
public interface ProvisionApi {
    @l("apps")
    g.b_2<ClientApp> provision(@g.y.a_2 ProvisionRequest provisionRequest);
}
