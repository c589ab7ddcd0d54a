package com.vi.basesdk.util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.ixvera.ailove.utils.AppContextUtils;

/**
 * Whether the app holds the camera and microphone permissions.
 */
public class PermissionUtil {

    private static boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(AppContextUtils.getApplication(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Camera granted, and with checkAudio also the microphone. */
    public static boolean hasCameraPermission(boolean checkAudio) {
        return granted(Manifest.permission.CAMERA) && (!checkAudio || hasMicPermission());
    }

    public static boolean hasMicPermission() {
        return granted(Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasRecordPermission() {
        return granted(Manifest.permission.CAMERA) && hasMicPermission();
    }
}
