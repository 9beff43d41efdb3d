/*
 * Mutable record of the stored sign-in credentials, all four held as strings with plain accessors.
 * DataStoreImplTest saves it through AuthProviderSecretsDaoImpl, where a second update leaves a
 * single record holding the second values.
 */
package com.minonia.kraken.db.models;

/**
 * The sign-in client's credentials and its refresh token. The expiry is the text that
 * ExpiryUtils.getExpiryDate makes.
 */
public class AuthProviderSecrets {
    private String clientId;
    private String clientSecret;
    private String refreshToken;
    /**
     * A record built with only the client fields, as in DataStoreImplTest, keeps this and the
     * refresh token null until they are set.
     */
    private String refreshTokenExpiresAt;

    public AuthProviderSecrets() {
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getClientSecret() {
        return this.clientSecret;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public String getRefreshTokenExpiresAt() {
        return this.refreshTokenExpiresAt;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRefreshTokenExpiresAt(String refreshTokenExpiresAt) {
        this.refreshTokenExpiresAt = refreshTokenExpiresAt;
    }
}
