package com.dralavo.commonutil.rom;

import android.os.Build;

import java.util.Locale;

/**
 * Tells the vendor ROMs that tint the status bar themselves.
 */
public final class StatusBarRoms {

    private StatusBarRoms() {
    }

    /** True on Xiaomi, Huawei and Meizu ROMs. */
    public static boolean isCompatibleRom() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return maker.contains("xiaomi") || maker.contains("huawei") || maker.contains("meizu");
    }
}
