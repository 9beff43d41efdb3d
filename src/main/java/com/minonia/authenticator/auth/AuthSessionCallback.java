/*
 * Receives the outcome of the code exchange: the access token with its expiry, or an error.
 */
package com.minonia.authenticator.auth;

import com.minonia.kraken.models.ErrorModel;

import provision.auth.ProvisionAuth;

public interface AuthSessionCallback {

    <T extends ErrorModel> void onError(T errorModel);

    void onSuccess(ProvisionAuth provisionAuth);
}
