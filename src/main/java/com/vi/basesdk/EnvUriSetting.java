/*
 * Chooses and stores the server environment. Non-debuggable builds always use Env.Product.
 * Debuggable builds read a saved ordinal from CommonPref, defaulting to Dev. setUriSetting saves a
 * new choice and passes it to the uri provider and to EnvSelection.
 */
package com.vi.basesdk;

import com.vi.baseapi.uriprovider.Env;
import com.vi.baseapi.uriprovider.IUriProviderCore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.pref.CommonPref;

import app.axis.AxisService;
import logging.Logger;
import selection.EnvSelection;

@DontProguardClass
public class EnvUriSetting {
    private static final String TAG = "Env";

    public static Env getUriSetting() {
        int ordinal = Env.Product.ordinal();
        if (BasicConfig.getInstance().isDebuggable()) {
            //for debug
            ordinal = CommonPref.instance().getInt("PREF_URI_SETTING", Env.Dev.ordinal());
            Logger.info(TAG, "getUriSetting ordinal=" + ordinal);
        }

        // A stored ordinal outside the range of Env.values() throws ArrayIndexOutOfBoundsException
        // here.
        return Env.values()[ordinal];
    }


    public static void setUriSetting(Env uri) {
        Logger.info(TAG, "setUriSetting uri=" + uri);
        // null is not saved but is still passed to uriProviderInit and EnvSelection.apply.
        if (null != uri) {
            CommonPref.instance().putInt("PREF_URI_SETTING", uri.ordinal());
        }

        AxisService.factory.get(IUriProviderCore.class).uriProviderInit(uri);
        EnvSelection.apply(uri);
    }

    /**
     * In a non-debuggable build this is always false, since getUriSetting never reads the
     * preference there.
     */
    public static boolean isTest() {
        return getUriSetting() == Env.Dev;
    }
}
