// Stand-in for the Pangle/TouTiao ad SDK (com.bytedance.sdk.openadsdk): what the SDK may read on the device.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public TTLocation getTTLocation() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }

    public boolean alist() {
        return true;
    }
}
