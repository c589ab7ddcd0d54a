/*
 * Reports device and SIM details for the app. SIM operator code and name come from the
 * TelephonyManager of the application context; brand, model and OS release come from Build.
 * isHuawei checks Build.MANUFACTURER directly. The Oppo, Vivo and Xiaomi checks read system
 * properties through getSystemProp, which starts a new getprop process on every call.
 */
package com.ixvera.ailove.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {
    private static String model = Build.MODEL;

    /**
     * Returns null when the telephony service cannot be obtained.
     */
    public static String getSimOperator() {
        TelephonyManager telephonyManager = (TelephonyManager) AppContextUtils.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null ? telephonyManager.getSimOperator() : null;
    }

    public static String getSimOperatorName() {
        TelephonyManager telephonyManager = (TelephonyManager) AppContextUtils.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null ? telephonyManager.getSimOperatorName() : null;
    }

    /**
     * Returns only the first line of getprop's output, or null when starting or reading the
     * process throws IOException. Callers test the result with TextUtils.isEmpty, so null and an
     * empty line both count as no match.
     */
    private static String getSystemProp(String propName) {
        String line = null;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("RomUtils","Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("RomUtils","Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }

    /**
     * A case-sensitive match on the manufacturer, unlike the other checks, which lowercase a
     * system property first.
     */
    public static boolean isHuawei() {
        String buildManufacturer = Build.MANUFACTURER;
        return !TextUtils.isEmpty(buildManufacturer) && buildManufacturer.contains("HUAWEI");
    }

    public static boolean isOppo() {
        String buildProduct = getSystemProp("ro.product.brand");
        return (!TextUtils.isEmpty(buildProduct)) && buildProduct.toLowerCase().contains("oppo");
    }

    /**
     * Matches the OS name property rather than the brand, so a device without that property
     * reports false.
     */
    public static boolean isVivo() {
        String name = getSystemProp("ro.vivo.os.name");
        return (!TextUtils.isEmpty(name)) && name.toLowerCase().contains("funtouch");
    }

    public static boolean isXiaomi() {
        String buildProduct = getSystemProp("ro.product.brand");
        return (!TextUtils.isEmpty(buildProduct)) && buildProduct.toLowerCase().contains("xiaomi");
    }

    public static String getBrand(){
        return Build.BRAND;
    }

    public static String getModel(){
        return Build.MODEL;
    }

    public static String getOsVersion(){
        return Build.VERSION.RELEASE;
    }
}
