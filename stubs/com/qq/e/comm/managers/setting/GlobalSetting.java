// Stand-in for the GDT ad SDK (com.qq.e): global switches, kept for the SDK to read.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public final class GlobalSetting {
    private static final Map<String, Boolean> convOptimizeInfo = new HashMap<>();
    private static boolean collectAppInstallStatus = true;
    private static int personalizedState;

    private GlobalSetting() {
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
        convOptimizeInfo.putAll(info);
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        collectAppInstallStatus = enable;
    }

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }
}
