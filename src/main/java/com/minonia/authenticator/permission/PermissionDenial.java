/*
 * Reason handed to PermissionCallback.onDenied when a permission is refused.
 */
package com.minonia.authenticator.permission;

/**
 * Denial reason.
 */
public enum PermissionDenial {
    USER_DENIED, NEVER_ASK_AGAIN, NOT_FOUND
}
