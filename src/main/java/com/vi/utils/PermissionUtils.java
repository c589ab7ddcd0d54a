package com.vi.utils;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppContext;

/**
 * Checks a set of runtime permissions and tells the callback which are granted and which are
 * denied. Asking the user is left to the screen that calls it (its settings dialog).
 */
public final class PermissionUtils {
    private final List<String> permissions;
    private FullCallback callback;

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    private PermissionUtils(String... permissions) {
        this.permissions = Arrays.asList(permissions);
    }

    /** withRationale is kept for the callers' signature; the check itself shows nothing. */
    public static PermissionUtils permission(boolean withRationale, String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(AppContext.getContext(), p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(new ArrayList<>(), denied);
        }
    }
}
