/*
 * Helpers for following the app's WeChat official account: copying the account id to the
 * clipboard, launching WeChat, and showing a dialog that offers to open it. Each method returns
 * without effect when the activity is null, and failures are reported to the user as toasts.
 * showFollowDialog only shows the dialog; copying the id is done separately by copyWeChatId.
 */
package com.ixvera.ailove.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.sydero.share.ShareManager;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.ToastHelper;

public class WeChatUtils {
    public static void copyWeChatId(Activity activity) {
        if (null != activity) {
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (null != clipboardManager) {
                // Replaces the current clipboard text with the account id.
                clipboardManager.setText("demo_account01");
            } else {
                ToastHelper.showText("微信公众号复制失败");
            }
        }
    }

    public static void openWeChat(Activity activity) {
        if (null == activity) return;
        // The installed check comes from ShareManager; when it reports false, no launch is
        // attempted and an error toast is shown instead.
        if (ShareManager.getInstance().isWeChatInstalled()){
            try{
                Intent intent = new Intent();
                // Targets WeChat's launcher activity by explicit package and class name. If
                // starting it throws, for example because the component is not found, the catch
                // shows an error toast.
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK makes WeChat open in its own task rather than on top of the calling
                // activity's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                activity.startActivityForResult(intent, 0);
            }catch (Exception e){
                ToastHelper.showError("打开微信失败");
            }
        }else{
            ToastHelper.showError("微信未安装");
        }
    }

    public static void showFollowDialog(Activity activity) {
        if (null == activity) return;
        AlertDialogBuilder adb = new AlertDialogBuilder(activity);
        adb.setTitleText("微信公众号已复制")
                .setMessageText("欢迎关注表白神器公众号：demo_account01，第一时间通知素材上新！有任何问题可以随时在公众号反馈哟！")
                .setCancelText2("打开微信")
                .setCancelTextColor(0xFF333333)
                .setOkVisibility(View.GONE);
        adb.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a click reporting which == 0 opens WeChat, but the dialog is dismissed on
                // every click.
                if (which == 0){
                    WeChatUtils.openWeChat(activity);
                }
                dialog.dismiss();
            }
        });
        adb.show();
    }
}
