/*
 * Builds the TTAdSdk configuration, initializes the SDK once per process behind a static flag,
 * then requests start and logs the outcome. init is the entry point, and getAdManager checks the
 * same flag, so it throws until init has run at least once. A custom controller in the config
 * refuses phone state, location, IMEI and OAID while allowing Wi-Fi state and external writes.
 */
package com.belvoza.bi.ad.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.dralavo.commonutil.util.LogUtil;
import com.belvoza.bi.ad.R;

import app.metadata.AppMetaReader;

public class TouTiaoAdInitializer {

    /**
     * Set right after TTAdSdk.init returns, so it records that init was called, not that start
     * succeeded.
     */
    private static boolean initialized = false;

    /**
     * Reads the install channel from the UMENG_CHANNEL manifest meta-data through AppMetaReader
     * and takes the app name from the app_name string resource.
     */
    private static TTAdConfig buildConfig(Context context) {
        String channel = AppMetaReader.Companion.readMetaData(context, "UMENG_CHANNEL");
        int titleBarTheme = 1;
        if ("huawei".equals(channel) || "vivo".equals(channel)) {
            titleBarTheme = 1;
        }
        return new TTAdConfig.Builder()
                .appId("YOUR_TT_APP_ID")
                .appName(context.getString(R.string.app_name))
                .titleBarTheme(titleBarTheme)   // 设置标题主题
                .allowShowNotify(true)          // 是否允许sdk展示通知
                .debug(false)
                .directDownloadNetworkType()  // 允许直接下载广告的网络
                .supportMultiProcess(false)   // 支持多进程
                .customController(new TTCustomController() {
                    // The false and null answers below keep the SDK from reading phone state,
                    // IMEI, location or OAID on its own; the true answers grant Wi-Fi state and
                    // external storage writes.
                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return true;
                    }

                    @Override
                    public String getDevImei() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public TTLocation getTTLocation() {
                        return null;
                    }

                    @Override
                    public String getDevOaid() {
                        return null;
                    }

                    @Override
                    public boolean alist() {
                        return false;
                    }
                })
                .build();
    }

    /**
     * The SDK must be initialized with the config before start is called, which is why init runs
     * first inside the flag check.
     */
    private static void startSdk(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            initialized = true;
        }

        // Called on every init, not only the first; success or failure arrives asynchronously, and
        // both are logged at info level with the code and message on failure.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                LogUtil.info("TTAdSdk", "TTAdSdk init success");
            }

            @Override
            public void fail(int code, String msg) {
                LogUtil.info("TTAdSdk", String.format("TTAdSdk init fail: code=%d, msg=%s", code, msg));
            }
        });
    }

    /**
     * Only checks the init flag, so it can return the manager while start is still pending.
     */
    public static TTAdManager getAdManager() {
        if(!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        startSdk(context);
    }
}
