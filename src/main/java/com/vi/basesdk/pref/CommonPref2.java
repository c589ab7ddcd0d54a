/*
 * Gives one shared BasePref over the private preference file "CommonPref". The holder's create()
 * takes the application context from BasicConfig, opens that file and passes it to the private
 * constructor, and getInstance returns the holder's instance.
 */
package com.vi.basesdk.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.vi.basesdk.LazySingleton;
import com.yy.mobile.config.BasicConfig;

public class CommonPref2 extends BasePref {
    private static LazySingleton<CommonPref2> instance = new LazySingleton<CommonPref2>() {
        @Override
        protected CommonPref2 create() {
            SharedPreferences sp = BasicConfig.getInstance().getAppContext().getSharedPreferences(
                    "CommonPref", Context.MODE_PRIVATE);
            return new CommonPref2(sp);
        }
    };

    public static CommonPref2 getInstance() {
        return instance.get();
    }

    private CommonPref2(SharedPreferences sp) {
        super(sp);
    }
}
