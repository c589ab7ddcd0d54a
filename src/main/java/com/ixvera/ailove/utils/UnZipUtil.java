package com.ixvera.ailove.utils;

import com.dralavo.commonutil.util.FileCopyUtils;

/**
 * Unpacks a downloaded zip into a folder and tells the one registered callback how it went.
 */
public class UnZipUtil {

    public interface IUnZipCallback {
        void unZipComplete();

        void unZipError();
    }

    private static IUnZipCallback callback;

    public static void setCallback(IUnZipCallback unZipCallback) {
        callback = unZipCallback;
    }

    public static void unZip(String zipPath, String outDir) {
        boolean ok = true;
        try {
            FileCopyUtils.unzip(zipPath, outDir);
        } catch (Exception e) {
            ok = false;
        }
        IUnZipCallback cb = callback;
        if (cb != null) {
            if (ok) {
                cb.unZipComplete();
            } else {
                cb.unZipError();
            }
        }
    }
}
