/*
 * Checks a single permission and offers a dialog that opens this app's system settings page.
 */
package com.appcenter.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission helpers: whether one is granted, and the alert that leads to the app's
 * settings page once a permission was permanently denied.
 */
public class Permission {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The dialog needs a context that can show windows, normally an Activity.
     */
    public static void showPermissionsAlert(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Permissions Required")
                .setMessage("Grant the permissions in the app's settings to use this feature.")
                .setPositiveButton("Go to Settings", (dialog, which) -> {
                    dialog.cancel();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(intent);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .show();
    }
}
