/*
 * Either opens an installed app or downloads its APK. startApkUpgrade derives an APK file name and
 * a display name from the download URL. It then checks whether packageName is installed. If it is,
 * the given component is launched with the URL as an extra. If not, a toast is shown and the URL,
 * names and icon id are handed to BiUpgradeService. The two short entry points call it with fewer
 * arguments.
 */
package com.ixvera.ailove.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvera.ailove.BiUpgradeService;
import com.ixvera.ailove.view.ToastHelper;

import java.io.File;

public class ApkUpgradeUtils {
    /**
     * @param downloadUrl
     * @param appName
     * @param packageName
     * @param mainClass   组件名称
     */
    public static void startApkUpgrade(Context context, String downloadUrl, String appName,
                                       String packageName, String mainClass) {
        // An empty or null URL ends the call with no toast, launch or download.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        // Takes the text after the last '/', or the whole URL when there is none. "a/x/app.apk"
        // gives "app.apk", and a URL ending in '/' gives an empty name that the branch below
        // replaces.
        int index = downloadUrl.lastIndexOf("/");
        String apkName = downloadUrl.substring(index + 1);

        // The default display name is made before the suffix is added below, so "a/dl" yields
        // appName "dl" and apkName "dl.apk".
        if (TextUtils.isEmpty(appName)) {
            appName = apkName.replace(".apk", "");
        }

        if (TextUtils.isEmpty(apkName)) {
            apkName = appName + ".apk";
        } else if (!apkName.endsWith(".apk")) {
            apkName += ".apk";
        }

        boolean isDownLoad = false;
        if (!TextUtils.isEmpty(packageName)) {
            File file = CommonUtils.getCacheFile(CommonUtils.CacheFileType.UPGRADE);
            if (file != null && file.exists()) {
                for (File f : file.listFiles()) {
                    if (f != null && f.exists() && apkName.equals(f.getName())) {
                        isDownLoad = true;
                        break;
                    }
                }
            }
        }

        boolean isInstall = AppContextUtils.isPackageInstalled(packageName, 16384);

        if (isInstall) {
            // The download URL goes in as the "action" extra of the launch intent.
            launchComponentWithAction(context, appName, packageName, mainClass, downloadUrl);
        } else {
            ToastHelper.showText("正在下载"+appName);

            Intent intent = new Intent(context, BiUpgradeService.class);
            intent.putExtra("apkName", apkName);
            intent.putExtra("downLoadUrl", downloadUrl);
            intent.putExtra("appIconId", 0);
            intent.putExtra("appName", appName);
            context.startService(intent);
        }
    }

    /**
     * 第一个Intent启动
     *
     * @param context    Context
     * @param packName   包名
     * @param mainClass  主类
     * @param actionName 动作
     */
    private static void launchComponentWithAction(Context context, String showName, String packName, String mainClass,
                                                  String actionName) {
        try {
            // Any missing argument returns quietly, without the fallback toast.
            if (context == null || TextUtils.isEmpty(packName) || TextUtils.isEmpty(mainClass) || TextUtils.isEmpty(actionName)) {
                return;
            }

            Intent intent = new Intent();
            ComponentName cn = new ComponentName(packName, mainClass);
            intent.putExtra("action", actionName);
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // A failed start, such as no matching activity, shows a toast asking the user to open
            // the app by hand. A null showName suppresses that toast.
            if (showName != null) {
                ToastHelper.showError("请手动打开" + showName + "吧");
            }
        }
    }

    public static void startUpgrade(Context context, String downloadUrl) {
        startApkUpgrade(context, downloadUrl, null, null, null);
    }

    public static void startUpgradeWithName(Context context, String downloadUrl, String appName, String packageName) {
        // mainClass is null, so when the package is installed the launch step returns without
        // starting anything.
        startApkUpgrade(context, downloadUrl, appName, packageName, null);
    }
}
