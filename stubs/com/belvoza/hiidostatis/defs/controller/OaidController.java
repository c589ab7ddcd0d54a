// Stand-in for the Hiido statistics SDK (com.belvoza.hiidostatis): reads the device's OAID from the
// handset maker's identifier service. No such service runs here, so the answer is a failure.
package com.belvoza.hiidostatis.defs.controller;

import android.content.Context;

public enum OaidController {
    INSTANCE;

    public interface OaidInitListener {
        void initFinish(boolean success, String oaidOrErrMsg, String subErrMsg);
    }

    public void initOaidAsyn(Context context, OaidInitListener listener) {
        listener.initFinish(false, "", "no OAID service on this device");
    }
}
