package com.dralavo.commonutil.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for a set of runtime permissions before an operation: runs it at once when all are granted,
 * shows the rationale first when the system advises it, and reports denial and "never ask again".
 */
public abstract class PermissionHelper {
    private final int requestCode;
    private final String[] permissions;

    public PermissionHelper(int requestCode, String[] permissions) {
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    /** first is true when the permissions were just granted by the user's answer. */
    public abstract void allowForOperater(boolean first);

    public abstract void rationaleForOperater(PermissionRequest request);

    public abstract void neverAskAgainForOperater();

    public abstract void deniedForOperater();

    private boolean allGranted(Activity activity) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private boolean shouldShowRationale(Activity activity) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public void showPermissionForOperateWithCheck(final Activity activity) {
        if (allGranted(activity)) {
            allowForOperater(false);
        } else if (shouldShowRationale(activity)) {
            rationaleForOperater(new PermissionRequest() {
                @Override
                public void proceed() {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }

                @Override
                public void cancel() {
                    deniedForOperater();
                }
            });
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            allowForOperater(true);
        } else if (!shouldShowRationale(activity)) {
            neverAskAgainForOperater();
        } else {
            deniedForOperater();
        }
    }
}
