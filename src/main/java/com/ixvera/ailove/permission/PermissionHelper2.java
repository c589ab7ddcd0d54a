package com.ixvera.ailove.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for one runtime permission and runs onGranted or onDenied when the answer comes back (at
 * once when the permission is already held).
 */
public class PermissionHelper2 {
    private int pendingRequestCode = -1;
    private Runnable pendingGranted;
    private Runnable pendingDenied;

    public void requestPermission(Activity activity, String permission, int requestCode, Runnable onGranted, Runnable onDenied) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            if (onGranted != null) {
                onGranted.run();
            }
            return;
        }
        pendingRequestCode = requestCode;
        pendingGranted = onGranted;
        pendingDenied = onDenied;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != pendingRequestCode) {
            return;
        }
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        Runnable next = granted ? pendingGranted : pendingDenied;
        pendingRequestCode = -1;
        pendingGranted = null;
        pendingDenied = null;
        if (next != null) {
            next.run();
        }
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
