package com.ixvera.ailove.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Shows at the top of the screen, while the system asks for a permission, what the app needs it
 * for. One tip at a time; dismiss() closes it once the request has an answer.
 */
public class PermissionTipsDialogUtil {
    private static final PermissionTipsDialogUtil INSTANCE = new PermissionTipsDialogUtil();

    private Dialog dialog;

    public static PermissionTipsDialogUtil getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        showTips(activity, "申请手机存储敏感权限：读取、保存手机图片和视频，制作素材需要。");
    }

    public void showStorageTips(Activity activity) {
        showTips(activity, "申请手机存储敏感权限：保存图片和视频到手机相册需要。");
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void showTips(Activity activity, String text) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TextView tipsView = new TextView(activity);
        tipsView.setText(text);
        tipsView.setTextColor(Color.BLACK);
        tipsView.setBackgroundColor(Color.WHITE);
        tipsView.setPadding(40, 30, 40, 30);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(tipsView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
