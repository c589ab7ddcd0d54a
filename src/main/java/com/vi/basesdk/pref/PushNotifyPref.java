/*
 * Follows the same pattern as the other preference classes for the private file "PushNotifyPref":
 * a private constructor and a static holder whose create() opens the file through the application
 * context from BasicConfig.
 */
package com.vi.basesdk.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.vi.basesdk.LazySingleton;
import com.yy.mobile.config.BasicConfig;

public class PushNotifyPref extends BasePref {

    private static LazySingleton<PushNotifyPref> instance = new LazySingleton<PushNotifyPref>() {
        @Override
        protected PushNotifyPref create() {
            return new PushNotifyPref(BasicConfig.getInstance().getAppContext()
                    .getSharedPreferences("PushNotifyPref", Context.MODE_PRIVATE));
        }
    };

    private PushNotifyPref(SharedPreferences sp){
        super(sp);
    }
}
