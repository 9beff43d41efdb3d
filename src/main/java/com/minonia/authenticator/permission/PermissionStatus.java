/*
 * Outcome that PermissionCallback.handleStatus switches on; DENIED splits into two denial reasons.
 */
package com.minonia.authenticator.permission;

/**
 * Permission status.
 */
enum PermissionStatus {
    GRANTED, DENIED, NOT_FOUND
}
