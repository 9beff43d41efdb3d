/*
 * Mutable holder for the sign-in secrets, with a getter and setter per field and only the implicit
 * no-argument constructor, so every field starts unset.
 */
package com.minonia.kraken.models.authsecrets;

/**
 * Sign-in secrets handed to the auth tasks: the registered client and the refresh token with its
 * lifetime in seconds.
 */
public class AuthSecrets {
    private String clientId;
    private String clientSecret;
    private String refreshToken;
    /**
     * A plain int count of seconds, so it reads 0 when never set, whereas the stored
     * AuthProviderSecrets keeps its expiry as text.
     */
    private int refreshTokenExpiry;

    public String getClientId() {
        return this.clientId;
    }

    public String getClientSecret() {
        return this.clientSecret;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public int getRefreshTokenExpiry() {
        return this.refreshTokenExpiry;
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

    public void setRefreshTokenExpiry(int refreshTokenExpiry) {
        this.refreshTokenExpiry = refreshTokenExpiry;
    }
}
