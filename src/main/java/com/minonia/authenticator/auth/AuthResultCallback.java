/*
 * Receives the outcome of loading or registering the OAuth client.
 */
package com.minonia.authenticator.auth;

import com.minonia.kraken.models.ErrorModel;

public interface AuthResultCallback {

    <T extends ErrorModel> void onError(T errorModel);

    void onSuccess();
}
