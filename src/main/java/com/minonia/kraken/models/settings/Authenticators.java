/*
 * Holds a single list of authenticator methods, typed only as Object, behind a plain getter and
 * setter.
 */
package com.minonia.kraken.models.settings;

import java.util.List;

public class Authenticators {
    private List<Object> authenticatorMethods;

    public List<Object> getAuthenticatorMethods() {
        return authenticatorMethods;
    }

    public void setAuthenticatorMethods(List<Object> authenticatorMethods) {
        this.authenticatorMethods = authenticatorMethods;
    }
}
