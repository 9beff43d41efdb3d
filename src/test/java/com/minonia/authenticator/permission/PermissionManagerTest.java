/*
 * Checks that UserDashboardActivity forwards permission results to the callbacks queued in
 * PermissionManager's singleton listeners list. Each queued callback records one text entry in
 * seen per permission. Once a result has been delivered, the callback must be gone from the list.
 */
package com.minonia.authenticator.permission;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.pm.PackageManager;

import com.minonia.authenticator.ui.activity.UserDashboardActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    /**
     * Records every onGranted and onDenied call in order, as "granted <permission>" or "denied
     * <permission> <reason>".
     */
    private final List<String> seen = new ArrayList<>();

    /**
     * Builds a recording callback, registers it through a WeakReference, and returns it. Callers
     * keep the returned callback in a local so that the test holds a strong reference while the
     * result is delivered.
     */
    private PermissionCallback queue() {
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onGranted(String permission) {
                seen.add("granted " + permission);
            }

            @Override
            public void onDenied(String permission, PermissionDenial reason) {
                seen.add("denied " + permission + " " + reason);
            }
        };
        // Writes straight into the listeners field, which this test can reach because it is in the
        // same package.
        PermissionManager.getInstance().listeners.add(new WeakReference<>(callback));
        return callback;
    }

    @Test
    public void dashboardHandsPermissionResultsToTheQueuedCallbacks() {
        UserDashboardActivity activity = Robolectric.buildActivity(UserDashboardActivity.class).setup().get();
        PermissionCallback granted = queue();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Queued only after the first result has emptied the list, so each request has exactly one
        // callback waiting.
        PermissionCallback denied = queue();
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});

        // The READ_CONTACTS denial must arrive with the reason NEVER_ASK_AGAIN.
        assertEquals(Arrays.asList("granted " + Manifest.permission.CAMERA,
                "denied " + Manifest.permission.READ_CONTACTS + " NEVER_ASK_AGAIN"), seen);
        // An empty list shows that each callback was dropped once it had been served.
        assertEquals(0, PermissionManager.getInstance().listeners.size());

        // one result for several permissions reaches the callback whole
        seen.clear();
        PermissionCallback both = queue();
        // Both permissions go to the single queued callback, in the order of the permissions
        // array.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("granted " + Manifest.permission.CAMERA,
                "granted " + Manifest.permission.RECORD_AUDIO), seen);
        assertEquals(0, PermissionManager.getInstance().listeners.size());
    }
}
