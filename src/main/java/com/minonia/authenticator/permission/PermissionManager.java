package com.minonia.authenticator.permission;

import android.Manifest;
import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Dispatches permission results to the registered {@link PermissionCallback}s.
 */
public class PermissionManager {
    private final static String TAG = "PermissionManager";

    /**
     * Filled once by the constructor; any field that could not be read adds a null entry.
     */
    private Set<String> permissionNames;

    /**
     * Callbacks of queued permission requests, referenced weakly.
     */
    final List<WeakReference<PermissionCallback>> listeners = new ArrayList<>(1);

    /**
     * Written only under the instance lock in markNeverAskAgain.
     */
    private final Set<String> neverAskAgainPermissions = new HashSet<>(1);

    private volatile static PermissionManager instance;

    private PermissionManager() {
        loadManifestPermissions();
    }

    /**
     * Double-checked locking: the volatile field means a thread that sees a non-null instance also
     * sees its fully loaded permission names.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses reflection to get all permission names
     */
    private void loadManifestPermissions() {
        Field[] fields = Manifest.permission.class.getFields();
        // The capacity is only a sizing hint; the set grows past it as needed.
        permissionNames = new HashSet<String>(fields.length / 2);
        for (Field field : fields) {
            String permission = null;
            try {
                // Manifest.permission fields are static, so the receiver argument is ignored.
                permission = (String) field.get("");
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Could not access field", e);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Illegal field type", e);
            }
            // Runs even after a caught failure, so null can enter the set.
            permissionNames.add(permission);
        }
    }

    /**
     * Dispatch the permission result state based on available permission callbacks. Typically this
     * is called through
     * {@link Activity#onRequestPermissionsResult(int, String[], int[])}
     *
     * @param activity    App state.
     * @param permissions Available permissions.
     * @param results     Result states.
     */
    public void dispatchResult(Activity activity, String[] permissions,
                               int[] results) {
        // Callbacks get results in array order and are dropped once handleResult returns true or
        // their reference is cleared. permissions must be at least as long as results. With empty
        // results the inner loop never runs, so even cleared references stay queued.
        int l = results.length;
        for (Iterator<WeakReference<PermissionCallback>> it = listeners.iterator(); it.hasNext();) {
            WeakReference<PermissionCallback> r = it.next();
            PermissionCallback callback = r.get();
            if (callback != null) {
                // The callback waits for every permission of this result before it is dropped.
                Collections.addAll(callback.pendingPermissions, permissions);
            }
            for (int i = 0; i < l; i++) {
                if (callback == null || (callback != null && callback.handleResult(activity, permissions[i], results[i]))) {
                    // Removing through the iterator keeps the loop valid, and break stops feeding
                    // results to a finished callback.
                    it.remove();
                    break;
                }
            }
        }
    }

    synchronized void markNeverAskAgain(String permission) {
        neverAskAgainPermissions.add(permission);
    }
}
