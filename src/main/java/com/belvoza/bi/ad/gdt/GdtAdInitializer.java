/*
 * Configures and starts the ad SDK behind GDTAdSdk. The global settings and initWithoutStart run
 * once, guarded by a static flag. After that, start is requested and its result is only logged.
 * Callers reach all of this through init.
 */
package com.belvoza.bi.ad.gdt;

import android.content.Context;

import com.dralavo.commonutil.util.LogUtil;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.HashMap;

public class GdtAdInitializer {
    /**
     * Set after the first initWithoutStart, so later init calls skip the global settings and go
     * straight to start.
     */
    private static boolean initialized = false;

    private static void initSdk(Context context) {
        if (!initialized) {
            HashMap<String, Boolean> pluginMap = new HashMap<>();
            pluginMap.put("hieib", false);
            GlobalSetting.setConvOptimizeInfo(pluginMap);

            // 不自动采集 appId 对应的 App安装状态
            GlobalSetting.setEnableCollectAppInstallStatus(false);

            GlobalSetting.setPersonalizedState(0);

            // 第二参数是 appId
            GDTAdSdk.initWithoutStart(context, "YOUR_GDT_APP_ID");
            initialized = true;
        }
        // Runs on every init call, not only the first, so each call asks the SDK to start again;
        // the outcome arrives through the listener and is only logged.
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                LogUtil.info("GDTAdSdk", "GDTAdSdk init success");
            }

            @Override
            public void onStartFailed(Exception e) {
                LogUtil.error("GDTAdSdk", String.format("GDTAdSdk init fail: msg=%s", e.getMessage()));
            }
        });
    }

    public static void init(Context context) {
        initSdk(context);
    }
}
