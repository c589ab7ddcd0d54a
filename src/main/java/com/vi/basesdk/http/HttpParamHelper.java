package com.vi.basesdk.http;

import com.vi.basesdk.hiido.HdidStorage;
import com.vi.basesdk.util.VersionUtil;

import java.util.Locale;

/**
 * The common values that every request carries: app version, device id and locale.
 */
public class HttpParamHelper {

    public static String getVersionName() {
        return VersionUtil.getVersionName();
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    /** The stored Hiido device id, empty until one was received. */
    public static String getHiidoId() {
        return HdidStorage.getStoredHdid();
    }

    /** The system locale's country, upper case ("US"). */
    public static String getSysCountry() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }

    /** The system locale's language, lower case ("en"). */
    public static String getSysLanguage() {
        return Locale.getDefault().getLanguage().toLowerCase(Locale.US);
    }

    /** The country the app serves the user in, taken from the system locale. */
    public static String getCountry() {
        return getSysCountry();
    }
}
