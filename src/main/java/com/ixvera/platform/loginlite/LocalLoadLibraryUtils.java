package com.ixvera.platform.loginlite;

import android.content.Context;

/**
 * Loads a native library of the SDK; a library that the device lacks is logged and skipped, so
 * that only the calls needing it fail.
 */
final class LocalLoadLibraryUtils {

    private LocalLoadLibraryUtils() {
    }

    static boolean loadLibrary(Context context, String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            LoginLog.i("loadLibrary " + name + " failed: " + e.getMessage());
            return false;
        }
    }
}
