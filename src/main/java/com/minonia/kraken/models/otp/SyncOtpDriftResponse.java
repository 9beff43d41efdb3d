/*
 * Response reporting whether OTP drift was synced; the flag is set once in the constructor and
 * only read after that.
 */
package com.minonia.kraken.models.otp;

import com.minonia.kraken.models.ResponseModel;

public class SyncOtpDriftResponse extends ResponseModel {
    
    private boolean isDriftSynced;
    
    public SyncOtpDriftResponse(boolean isDriftSynced) {
        this.isDriftSynced = isDriftSynced;
    }

    public boolean isDriftSynced() {
        return this.isDriftSynced;
    }
}
