/*
 * Provides runtime permission helpers. They check a single permission, request storage write
 * access while showing a tip dialog, check the API 26 install-unknown-apps right, and show a
 * dialog that sends the user to the app's settings. Below API 23 the permission checks and the
 * storage request report granted, because the system then grants permissions at install time. The
 * storage flow works in pairs: requestWriteStoragePermission shows the tip, and
 * showStoragePermissionDenied dismisses that tip before showing the settings dialog.
 */
package com.ixvera.ailove.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.dralavo.commonutil.permission.PermissionSettingsUtil;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.PermissionTipsDialogUtil;

/**
 * 权限工具类
 */
public class PermissionUtils2 {

    /**
     * 判断权限是否允许
     */
    public static boolean isPermissionGranted(Activity activity, String permission) {
        // Returns true for a null or empty permission name, below API 23, or when the activity
        // holds the permission.
        return TextUtils.isEmpty(permission) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(activity, permission);
    }

    /**
     * Returns true when access is already granted or the device is below API 23. Otherwise it
     * shows the storage tip, starts the system request with the given code and returns false, so
     * the caller must wait for the permission result callback.
     */
    public static boolean requestWriteStoragePermission(Activity activity, int code) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionTipsDialogUtil.getInstance().showStorageTips(activity);
                ActivityCompat.requestPermissions(activity,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, code);
                return false;
            }
        }
        return true;
    }

    public static boolean isPermissionGrantedForContext(Context context, String permission) {
        // Apps targeting M or later use Context.checkSelfPermission. Apps with older targets go
        // through PermissionChecker instead.
        return Build.VERSION.SDK_INT < 23 || (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M ? context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED : PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED);
    }

    public static boolean canRequestInstall(Context context) {
        // canRequestPackageInstalls exists only from API 26, so older devices are treated as
        // allowed.
        if (Build.VERSION.SDK_INT >= 26) {
            return checkCanRequestInstalls(context);
        } else {
            return true;
        }
    }

    public static void showStoragePermissionDenied(Activity activity) {
        // Closes the storage tip that requestWriteStoragePermission may have left open, so the two
        // dialogs do not stack.
        PermissionTipsDialogUtil.getInstance().dismiss();
        String title = "您关闭了访问存储空间的权限！去手机设置中修改吧~";
        showPermissionDialog(activity, title);
    }

    public static void showPermissionDialog(Activity activity, String title) {

        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setMessageText(title)
                .setOkText("去设置")
                .setCancelText("取消");
        builder.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only button index 1 opens the app settings. Any other button just lets the
                // dialog close.
                if (which == 1) {
                    PermissionSettingsUtil.openSettings(activity);
                }
            }
        });
        // The dialog is not shown while the activity is finishing, so it is never attached to a
        // closing window.
        if (!activity.isFinishing()) {
            builder.show();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static boolean checkCanRequestInstalls(Context context) {
        // A null context is treated as not allowed.
        if (context == null) {
            return false;
        }

        return context.getPackageManager().canRequestPackageInstalls();
    }

    public static boolean isPermissionResultGranted(boolean requestFlag, String[] permissions, int[] grantResults) {
        // Only the first result is read, and permissions is not used. For example, requestFlag
        // true with grantResults {GRANTED, DENIED} yields true, while an empty or null array
        // yields false.
        return requestFlag && grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
