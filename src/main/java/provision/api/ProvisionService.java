/*
 * Declares the two provisioning operations. Each reports its outcome through a ResultCallback
 * rather than a return value.
 */
package provision.api;

import com.minonia.kraken.models.otp.SyncOtpDriftRequest;
import com.minonia.kraken.models.provision.ProvisionRequest;

import provision.auth.ProvisionAuth;

public interface ProvisionService {
	void syncDrift(SyncOtpDriftRequest syncOtpDriftRequest, ProvisionAuth provisionAuth, String appId, String tokenId, ResultCallback resultCallback);
	void provision(ProvisionRequest provisionRequest, ProvisionAuth provisionAuth, ResultCallback resultCallback);
}
