/*
 * Marker interface with no methods, implemented by AppAuthFlow.
 */
package com.minonia.authenticator.auth;

public interface AuthFlow {
}
