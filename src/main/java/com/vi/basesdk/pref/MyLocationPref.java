/*
 * Defines a BasePref over the private preference file "MyLocation". The constructor is private,
 * and the only construction shown is in the static holder's create(), which opens the file through
 * the application context held by BasicConfig.
 */
package com.vi.basesdk.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.vi.basesdk.LazySingleton;
import com.yy.mobile.config.BasicConfig;

public class MyLocationPref extends BasePref {
    private static LazySingleton<MyLocationPref> instance = new LazySingleton<MyLocationPref>() {
        @Override
        protected MyLocationPref create() {
            SharedPreferences sp = BasicConfig.getInstance().getAppContext().getSharedPreferences(
                    "MyLocation", Context.MODE_PRIVATE);
            return new MyLocationPref(sp);
        }
    };

    private MyLocationPref(SharedPreferences sp) {
        super(sp);
    }
}
