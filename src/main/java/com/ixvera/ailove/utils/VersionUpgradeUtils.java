/*
 * Asks the server for version info and starts an upgrade from the reply. Without data, it reports
 * code 0 to the callback and, unless silent, shows an error toast. With data, it hands the APK
 * name and URL to BiUpgradeService when installs may be requested, and otherwise opens the URL in
 * a browser. The callback is not called on success.
 */
package com.ixvera.ailove.utils;

import android.app.Activity;
import android.content.Intent;

import com.vi.network.util.CachePolicy;
import com.ixvera.ailove.BiUpgradeService;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.ServerVersionInfo;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.net.ResultCallBack;
import com.ixvera.ailove.proto.VersionReq;
import com.ixvera.ailove.view.ToastHelper;

public class VersionUpgradeUtils {
    public static void checkAndUpgradeVersion(final Activity activity, final Boolean silent, ResultCallBack callback) {
        // The request tag is the activity's hash code, which ties the request to this activity
        // instance.
        RequestFactory.createTagged("" + activity.hashCode(), new VersionReq("upgrade/version_bi_vwp.php")).execute(CachePolicy.ONLY_NET, new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                ServerVersionInfo resultInfo = response.getData(VersionReq.class);
                if (resultInfo == null) {
                    if (callback != null) {
                        callback.onResponse(0, "下载视频桌面失败");
                    }

                    if (!silent) {
                        ToastHelper.showError("下载视频桌面失败");
                    }

                    return;
                }
                if (PermissionUtils2.canRequestInstall(activity)) {
                    Intent intent = new Intent(activity, BiUpgradeService.class);
                    // The saved file is named from versionName plus ".apk".
                    intent.putExtra("apkName", resultInfo.versionName + ".apk");
                    intent.putExtra("downLoadUrl", resultInfo.downLoadUrl);
                    intent.putExtra("appIconId", R.mipmap.launcher_ic);
                    intent.putExtra("appName", "视频桌面");
                    activity.startService(intent);
                } else {
                    AppUpdateChecker.openUrlInBrowser(activity, resultInfo.downLoadUrl);
                }

            }
        });
    }
}
