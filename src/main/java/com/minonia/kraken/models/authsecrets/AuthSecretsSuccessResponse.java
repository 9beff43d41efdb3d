/*
 * Response carrying a single success flag for an auth-secrets operation; the value is fixed at
 * construction.
 */
package com.minonia.kraken.models.authsecrets;

import com.minonia.kraken.models.ResponseModel;

public class AuthSecretsSuccessResponse extends ResponseModel {
    private boolean success;
    
    public AuthSecretsSuccessResponse(boolean success) {
        this.success = success;
    }
    
    public boolean isSuccess() {
        return this.success;
    }
}
