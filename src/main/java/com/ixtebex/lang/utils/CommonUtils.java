/*
 * Reads this app's PackageInfo through the Application from AppContext. getPackageInfo returns
 * null on any failure.
 */
package com.ixtebex.lang.utils;

import android.app.Application;
import android.content.pm.PackageInfo;

import app.AppContext;

public class CommonUtils {
    
	public enum CacheFileType {
		ROOT,
		DATA,
		IMAGE,
		TMP,
		VIDEO,
		AUDIO
	}

    public static PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            Application application = AppContext.getApp();
            // Flag 0 asks for the basic fields only, without extra component lists.
            pi = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        }catch (Exception e) {
            return null;
        }

        return pi;
    }

}
