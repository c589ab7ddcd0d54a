/*
 * Base activity that sends runtime permission requests through a lazily created PermissionHelper2
 * and forwards the system's result callback to that same helper. It also shows a denial dialog
 * whose confirm button opens the app's settings page.
 */
package com.ixvera.ailove.permission;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.view.AlertDialogBuilder;

public abstract class PermissionBaseActivity extends BaseActivity {
    PermissionHelper2 permissionHelper;

    /**
     * Listener for the denial dialog's buttons. Per the code, choice 1 is the confirm button and
     * opens settings; the dialog is dismissed for every choice.
     */
    private void onSettingsDialogClick(DialogInterface dialogInterface, int choice) {
        // 1 为确认按钮
        if (choice == 1) {
            //to settings page
            openAppSettings();
        }
        dialogInterface.dismiss();
    }

    public void requestPermission(String permission, int requestCode, Runnable onGranted, Runnable onDenied) {

        // The helper is created on the first request and then reused, so the later result callback
        // reaches the helper that made the request.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper2();
        }
        permissionHelper.requestPermission(this, permission, requestCode, onGranted, onDenied);
    }

    public void openAppSettings() {
        // to settings page
        PermissionHelper2.openAppSettings(this);
    }


    public void showPermissionDenied(String message) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessageText(message)
                .setOkText("去设置")
                .setCancelText("取消");

        builder.setButtonListener(this::onSettingsDialogClick);
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results that arrive before any request was made here are ignored.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }
}
