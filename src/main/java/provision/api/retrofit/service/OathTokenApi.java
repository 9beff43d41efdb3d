package provision.api.retrofit.service;

import com.minonia.kraken.models.otp.SyncOtpDriftRequest;
import com.minonia.kraken.network.models.OathTokenValue;

import g.y.m;
import g.y.p;

/**
 * appId and tokenId fill the path placeholders, and the drift request is sent as the body.
 */
public interface OathTokenApi {
    @m("apps/{id}/oath-tokens/{token_id}/value")
    g.b_2<OathTokenValue> fetchOathTokenValue(@p("id") String appId, @p("token_id") String tokenId, @g.y.a_2 SyncOtpDriftRequest syncOtpDriftRequest);
}
