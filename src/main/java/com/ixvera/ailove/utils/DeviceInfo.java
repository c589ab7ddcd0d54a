/*
 * Builds a device signature from brand, model and OS release. Each part is read from Build and has
 * all whitespace removed by sanitize; a null value becomes an empty string.
 */
package com.ixvera.ailove.utils;

import android.os.Build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {

    /**
     * Joins the three sanitized parts with '#', e.g. brand "Google", model "Pixel 7", release "14"
     * give "Google#Pixel7#14".
     */
    public static String getDeviceSignature() {
        StringBuilder builder = new StringBuilder();
        builder.append(getBrand()).append("#");
        builder.append(getModel()).append("#");
        builder.append(getOsVersion());
        return builder.toString();
    }

    private static String sanitize(String str){
        if (str != null) {
            // The pattern matches any run of whitespace, so replaceAll removes every space, tab
            // and line break.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            return m.replaceAll("");
        } else {
            return "";
        }
    }

    public static String getOsVersion(){
        return sanitize(Build.VERSION.RELEASE);
    }

    public static String getBrand(){
        return sanitize(Build.BRAND);
    }

    public static String getModel(){
        return sanitize(Build.MODEL);
    }
}
