package com.minonia.authenticator.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.HashSet;
import java.util.Set;

/**
 * Callback for {@link PermissionManager}
 *
 */
public abstract class PermissionCallback {
    /**
     * Permissions this callback still waits for; handleStatus reports completion once this set is
     * empty. PermissionManager fills it with the permissions of each result it dispatches.
     */
    final Set<String> pendingPermissions = new HashSet<>(1);

    /**
     * Handle result state. Since it consumes only one result at a time,
     * it calculates the {@link PermissionStatus} based on result states: {@link PackageManager#PERMISSION_GRANTED}
     * maps to {@link PermissionStatus#GRANTED}, rest are all denials.
     *
     * @param activity   Current Fragment or Activity.
     * @param permission {@link Manifest.permission}
     * @param result     Permission status.
     * @return Boolean based on the state of pending permissions.
     * @see PermissionManager
     * @see PermissionCallback#handleStatus(Activity, String, PermissionStatus)
     */
    final boolean handleResult(Activity activity, String permission, int result) {
        // Any value other than PERMISSION_GRANTED, such as PERMISSION_DENIED (-1), counts as
        // DENIED.
        return handleStatus(activity, permission, result == PackageManager.PERMISSION_GRANTED ?
                PermissionStatus.GRANTED : PermissionStatus.DENIED);
    }

    /**
     * Handle permission status. <p>
     * <p/>
     * Removes {@code permission} from the {@link #pendingPermissions}.
     *
     * @param activity   Current Fragment or Activity.
     * @param permission {@link Manifest.permission}
     * @param status     {@link PermissionStatus}
     * @return Boolean based on the state of pending permissions.
     * @see #isGrantedWhenNotFound()
     * @see #onGranted(String)
     * @see #onDenied(String, PermissionDenial)
     * @see PermissionDenial
     * @see PermissionManager#markNeverAskAgain(String)
     * @see ActivityCompat#shouldShowRequestPermissionRationale(Activity, String)
     */
    final boolean handleStatus(Activity activity, String permission, PermissionStatus status) {
        // Removed before the subclass is notified, so onGranted and onDenied already see the
        // updated set. Removing a name that is not pending changes nothing.
        pendingPermissions.remove(permission);
        switch (status) {
            // Permission has been granted.
            case GRANTED:
                onGranted(permission);
                break;
            // Denied by user or system policy.
            case DENIED:

                // No rationale to show means the user chose not to be asked again.
                PermissionDenial reason = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) ?
                        PermissionDenial.USER_DENIED : PermissionDenial.NEVER_ASK_AGAIN;
                if (reason == PermissionDenial.NEVER_ASK_AGAIN) {
                    // Stored in the shared manager, so the never-ask state outlives this callback.
                    PermissionManager.getInstance().markNeverAskAgain(permission);
                }
                onDenied(permission, reason);
                break;
            case NOT_FOUND:
                // The callback decides whether a permission that was not found counts as granted.

                if (isGrantedWhenNotFound()) {
                    // With the default isGrantedWhenNotFound, a missing permission is reported as
                    // granted.
                    onGranted(permission);
                } else {
                    onDenied(permission, PermissionDenial.NOT_FOUND);
                }
                break;
        }
        // Also true when the set was already empty, so a callback with no pending names finishes
        // on its first result.
        return pendingPermissions.isEmpty();
    }

    /**
     * Early acknowledgement that a permission has been granted.
     *
     * @param permission {@link Manifest.permission}
     */
    public abstract void onGranted(String permission);

    /**
     * Mark permission as has been denied.
     * All subclasses must take care to handle reason by themselves.
     *
     * @param permission {@link Manifest.permission}
     * @param reason     {@link PermissionDenial}
     */
    public abstract void onDenied(String permission, PermissionDenial reason);

    /**
     * Callback can determine if it wants to return true when the permission has not been found.
     * This only affects behavior when status is
     * {@link PermissionStatus#NOT_FOUND}.
     *
     * @return boolean
     */
    public boolean isGrantedWhenNotFound() {
        // Override to return false, and onDenied then receives NOT_FOUND for missing permissions.
        return true;
    }
}
