package com.yy.mobile.util;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.pref.CommonPref;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * Click throttling, the server environment the app talks to, and trace ids.
 */
public class CommonUtils {

    /** Debug builds may switch to the product-pre environment with this preference. */
    public static final String PREF_ENV_PRODUCT_PRE = "PREF_ENV_PRODUCT_PRE";

    private static long sLastClickTime;

    /**
     * True when called again within interval milliseconds of the last click that passed.
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - sLastClickTime < interval) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static boolean isEnvProductPre() {
        return BasicConfig.getInstance().isDebuggable()
                && CommonPref.instance().getBoolean(PREF_ENV_PRODUCT_PRE, false);
    }

    public static String getServerEnv() {
        return isEnvProductPre() ? "pre" : "prod";
    }

    public static String getCommonTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
