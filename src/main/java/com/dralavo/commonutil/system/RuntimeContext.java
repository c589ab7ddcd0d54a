package com.dralavo.commonutil.system;

import android.app.Application;
import android.content.Context;

import app.AppContext;

/**
 * The application context of the common library, taken from app.AppContext once it is set up.
 */
public class RuntimeContext {

    public static Application getApplication() {
        return AppContext.getApp();
    }

    public static Context getContext() {
        return AppContext.getApp();
    }

    public static Context getApplicationContext() {
        return AppContext.getApp();
    }

    public static Context getAppContext() {
        return AppContext.getApp();
    }

    public static String getPackageName() {
        return AppContext.getApp().getPackageName();
    }
}
