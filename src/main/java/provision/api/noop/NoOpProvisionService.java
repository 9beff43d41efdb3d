/*
 * Implements ProvisionService with empty methods. No request is sent and neither callback method
 * is invoked, so a caller waiting for onSuccess or onError gets nothing. ProvisionServices returns
 * this class in debug mode.
 */
package provision.api.noop;

import com.minonia.kraken.models.otp.SyncOtpDriftRequest;
import com.minonia.kraken.models.provision.ProvisionRequest;

import provision.api.ProvisionService;
import provision.api.ResultCallback;
import provision.auth.ProvisionAuth;

public class NoOpProvisionService implements ProvisionService {
	@Override
	public void syncDrift(SyncOtpDriftRequest syncOtpDriftRequest, ProvisionAuth provisionAuth, String appId, String tokenId, ResultCallback resultCallback) {

	}

	@Override
	public void provision(ProvisionRequest provisionRequest, ProvisionAuth provisionAuth, ResultCallback resultCallback) {

	}
}
