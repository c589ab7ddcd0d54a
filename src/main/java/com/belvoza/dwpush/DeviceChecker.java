/*
 * Flags devices whose model, ignoring case, contains both "oppo" and "r9sk";
 * PushConfig.isOppoSupported treats such devices as unsupported.
 */
package com.belvoza.dwpush;

import android.os.Build;
import android.text.TextUtils;

public class DeviceChecker {
    public static boolean isProblematicDevice(){
        String model = Build.MODEL;
        if(!TextUtils.isEmpty(model)){
            model = model.toLowerCase();
            if(model.contains("oppo")&&model.contains("r9sk")){
                return true;
            }
        }
        return false;
    }
}
