// Stand-in for nabinbhandari's Android Permissions library: Permissions.check over the platform permission API.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class Permissions {
    /** The handler waiting for PermissionsActivity's result. */
    static PermissionHandler pendingHandler;

    public static class Options {
    }

    /**
     * Calls handler.onGranted() at once if every permission is already held; otherwise asks the user
     * through PermissionsActivity, which reports back to the handler.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            handler.onGranted();
            return;
        }
        pendingHandler = handler;
        context.startActivity(new Intent(context, PermissionsActivity.class)
                .putExtra(PermissionsActivity.EXTRA_PERMISSIONS, permissions));
    }
}
