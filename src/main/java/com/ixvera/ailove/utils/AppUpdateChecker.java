/*
 * Checks the server for a newer app build, offers an upgrade dialog that starts a download
 * service, and separately opens URLs in an external browser. checkForUpdate sends a version
 * request and compares the returned integer version with the installed versionCode. It reports to
 * the optional callback with 1 when the check completes and 0 when it fails. The silent flag hides
 * only the toasts, never the callback or the dialog, and a forced upgrade finishes the activity if
 * the user declines.
 */
package com.ixvera.ailove.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.vi.network.util.CachePolicy;
import com.ixvera.ailove.BiUpgradeService;
import com.ixvera.ailove.entity.ServerVersionInfo;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.net.ResultCallBack;
import com.ixvera.ailove.proto.VersionReq;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.ToastHelper;

public class AppUpdateChecker {
    /**
     * Fires a VIEW intent for the URL; if starting it throws, for example when nothing can handle
     * it, a toast says no browser is installed instead of the exception propagating.
     */
    public static void openUrlInBrowser(Context context, String url) {
        try {
            context.startActivity(new Intent().setAction("android.intent.action.VIEW").setData(Uri.parse(url)));
        } catch (Exception exc) {
            ToastHelper.showError("手机未安装浏览器");
        }
    }

    public static void checkForUpdate(final Activity activity, final Boolean silent, final ResultCallBack callback){
        // The request tag is the activity's hash code as a string, which groups requests by
        // activity.
        RequestFactory.createTagged(activity.hashCode() +"", new VersionReq(silent))
                .execute(
                        CachePolicy.ONLY_NET,
                        new ProtoCallback2() {
                            // Button 1 starts BiUpgradeService with a file name built from
                            // versionName (for example "2.3.1" gives "2.3.1.apk") and the download
                            // URL. Any other button only acts on a forced upgrade, finishing the
                            // activity unless it is already finishing or destroyed.
                            @SuppressWarnings("unused")
                            private static void onUpgradeDialogClick(Activity activity, ServerVersionInfo rsp, DialogInterface dialog, int button) {
                                if (button == 1) {
                                    // 确定升级
                                    Intent SDInstallerService = new Intent(activity, BiUpgradeService.class);
                                    SDInstallerService.putExtra("apkName", rsp.versionName + ".apk");
                                    SDInstallerService.putExtra("downLoadUrl", rsp.downLoadUrl);
                                    activity.startService(SDInstallerService);
                                } else {
                                    // 现在不升级
                                    if (rsp.forceUpgrade == 1) {
                                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                                            activity.finish();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onResponse(ProtoResponse response) {
                                // The response can arrive after the activity is gone; returning
                                // here avoids calling back or building a dialog on a destroyed
                                // activity.
                                if (activity.isDestroyed()) return;

                                ServerVersionInfo rsp = response.getData(VersionReq.class);
                                if (rsp == null) {
                                    if(null!=callback)
                                        callback.onResponse(0,"获取版本信息失败");
                                    if (!silent) ToastHelper.showError("获取版本信息失败");
                                    return;
                                }
                                try {
                                    // newVersion must be an integer version code. Otherwise
                                    // parsing throws into the catch, which reports the failure
                                    // through the callback and a toast.
                                    Integer newVc = Integer.parseInt(rsp.newVersion);
                                    Integer curVc = CommonUtils.getPackageInfo().versionCode;
                                    // Equal or older server versions count as current: server
                                    // "104" against installed 104 reports the latest-version
                                    // result, while "105" shows the dialog.
                                    if (newVc <= curVc) {
                                        if(null!=callback)
                                            callback.onResponse(1,"当前为最新版本");
                                        if (!silent) ToastHelper.showSuccess("当前为最新版本");
                                    } else {
                                        if(null!=callback)
                                            callback.onResponse(1,"检测到新版本");
                                        // When forceUpgrade is 1, back-press and outside-touch
                                        // dismissal are both disabled, so the user has to choose a
                                        // button.
                                        new AlertDialogBuilder(activity)
                                                .setTitleText("发现新版本")
                                                .setMessageText(rsp.info)
                                                .setOkText("升级")
                                                .setCancelText("取消")
                                                .setCancelable(rsp.forceUpgrade != 1)
                                                .setCloseOnOutsideTouch(rsp.forceUpgrade != 1)
                                                .setButtonListener((dialog,button) -> onUpgradeDialogClick(activity,rsp,dialog,button))
                                                .show();
                                    }
                                } catch (Exception e) {
                                    if(null!=callback)
                                        callback.onResponse(0,"获取版本信息失败");
                                    if (!silent) ToastHelper.showError("获取版本信息失败");
                                }
                            }
                        });
    }
}
