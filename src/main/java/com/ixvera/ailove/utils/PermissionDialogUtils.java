/*
 * Shows AlertDialogBuilder dialogs that send the user to system settings, plus a confirm dialog.
 * showPermissionTip asks about disabled notifications at most once per five days, keeping the last
 * prompt time in preferences. It can also finish the activity however the prompt ends. In the
 * settings dialogs only button index 1 calls PermissionSettingsUtil.openSettings.
 */
package com.ixvera.ailove.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dralavo.commonutil.permission.PermissionSettingsUtil;
import com.dralavo.commonutil.util.PrefUtil;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.view.AlertDialogBuilder;

public class PermissionDialogUtils {
    /**
     * 显示权限打开提示
     *
     * @param activity
     * @param tipString
     */
    public static void showPermissionTip(final BaseActivity activity, String tipString, final boolean finishActivity) {
        // A null or destroyed activity gets no dialog and is not finished.
        if (activity != null && !activity.isDestroyed()) {
            boolean showDialog = !NotificationPermissionUtil.isNotificationEnabled(activity);
            if (showDialog) {
                long lastTipTime = PrefUtil.getLong(R.string.pref_key_notification_permission, 0l);
                // Five days is 432,000,000 ms, which fits in int range. A stored default of 0 lets
                // the first prompt through.
                if (System.currentTimeMillis() - lastTipTime < 5 * 24 * 60 * 60 * 1000) {
                    showDialog = false;
                }
            }

            // When the prompt is skipped, the activity is still finished if asked, so the caller
            // sees the same end either way.
            if (!showDialog) {
                if (finishActivity) {
                    activity.finish();
                }

                return;
            }

            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setMessageText(tipString);
            builder.setCancelText(R.string.notification_tips_disallow);
            builder.setOkText(R.string.notification_tips_go_to_setting);
            builder.setButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Only button 1 calls PermissionSettingsUtil.openSettings. Any click dismisses the dialog
                    // and finishes the activity if requested.
                    if (which == 1) {
                        PermissionSettingsUtil.openSettings(activity);
                    }

                    if (finishActivity) {
                        activity.finish();
                    }
                }
            });

            builder.show();

            // The time is stored as soon as the dialog is shown, whichever button is pressed
            // later, so declining also starts the five-day wait.
            PrefUtil.putLong(R.string.pref_key_notification_permission, System.currentTimeMillis());
        }
    }


    public static AlertDialogBuilder showGoSettingDialog(final Activity activity, String messageText) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setMessageText(messageText).setOkText("去设置").setCancelText("取消");
        builder.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    // Other buttons do nothing in this listener.
                    PermissionSettingsUtil.openSettings(activity);
                }
            }
        });
        builder.show();
        return builder;
    }

    public static AlertDialogBuilder showDefaultConfirmDialog(Activity activity, DialogInterface.OnClickListener listener) {
        // A null message makes showConfirmDialog use its built-in default text.
        return showConfirmDialog(activity, null, listener);
    }

    public static AlertDialogBuilder showConfirmDialog(Activity activity, String messageText, DialogInterface.OnClickListener listener) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        if (TextUtils.isEmpty(messageText)) {
            messageText = "确定举报该动态";
        }
        builder.setMessageText(messageText);
        // The labels are swapped: the OK slot reads "取消" and the cancel slot reads "确定". The
        // listener must therefore read which by slot, not by label.
        builder.setOkText("取消");
        builder.setCancelText("确定");
        // Sets the OK-slot label to opaque grey (ARGB 0xFF999999).
        builder.setOkTextColor(0xFF999999);
        builder.setButtonListener(listener);
        builder.show();
        return builder;
    }

    public static AlertDialogBuilder showStoragePermissionDialog(final Activity activity) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        // Follows the same flow as showGoSettingDialog with a fixed storage-permission message.
        builder.setMessageText("您关闭了访问存储空间的权限！去手机设置中修改吧~").setOkText("去设置").setCancelText("取消");
        builder.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    PermissionSettingsUtil.openSettings(activity);
                }
            }
        });
        builder.show();

        return builder;
    }
}
