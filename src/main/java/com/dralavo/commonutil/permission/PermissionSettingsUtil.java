package com.dralavo.commonutil.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Permission checks and the system page of the app's settings, where the user grants what was
 * refused.
 */
public class PermissionSettingsUtil {

    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when storage may be written; otherwise asks for it through the fragment, whose
     * onRequestPermissionsResult gets requestCode, and returns false.
     */
    public static boolean checkStoragePermission(Activity activity, Fragment fragment, int requestCode) {
        if (hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }

    public static void openSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openAppSettings(Context context) {
        openSettings(context);
    }

    public static void openPermissionSettings(Context context) {
        openSettings(context);
    }

    public static void gotoPermissionSettings(Context context) {
        openSettings(context);
    }
}
