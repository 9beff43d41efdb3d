/*
 * Wraps a stored auth provider secrets record together with a separately supplied auth-required
 * flag. The client id, client secret and refresh token getters read straight through to the
 * wrapped record, so nothing is copied at construction. Refresh-token expiry is judged anew on
 * each call.
 */
package com.minonia.kraken.models.authsecrets;

import app.util.ExpiryUtils;

import com.minonia.kraken.db.models.AuthProviderSecrets;
import com.minonia.kraken.models.ResponseModel;

public class AuthSecretsResponse extends ResponseModel {
    private AuthProviderSecrets authProviderSecrets;
    private boolean isAuthRequired;
    
    /**
     * The secrets record must be non-null, or every getter except isAuthRequired throws a
     * NullPointerException.
     */
    public AuthSecretsResponse(AuthProviderSecrets authProviderSecrets, boolean isAuthRequired) {
        this.authProviderSecrets = authProviderSecrets;
        this.isAuthRequired = isAuthRequired;
    }
    
    public String getClientId() {
        return this.authProviderSecrets.getClientId();
    }
    
    public String getClientSecret() {
        return this.authProviderSecrets.getClientSecret();
    }
    
    public String getRefreshToken() {
        return this.authProviderSecrets.getRefreshToken();
    }
    
    /**
     * Passes the stored expiry value to ExpiryUtils on each call, so the answer can change over
     * time for the same instance.
     */
    public boolean hasRefreshTokenExpired() {
        return ExpiryUtils.isExpired(this.authProviderSecrets.getRefreshTokenExpiresAt());
    }
    
    public boolean isAuthRequired() {
        return this.isAuthRequired;
    }

}
