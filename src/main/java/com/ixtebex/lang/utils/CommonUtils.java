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

    /**
     * Returns null on any failure, including a missing application context; flag 0 requests no
     * extra package data.
     */
    public static PackageInfo getPackageInfo2() {
        PackageInfo pi = null;
        try {
            Application jj = AppContext.getApp();
            pi = jj.getPackageManager().getPackageInfo(jj.getPackageName(), 0);
        }catch (Exception e) {
            return null;
        }

        return pi;
    }

}
