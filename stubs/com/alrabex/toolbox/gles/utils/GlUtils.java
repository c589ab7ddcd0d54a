package com.alrabex.toolbox.gles.utils;

import android.app.ActivityManager;
import android.content.Context;

/** Stand-in for the media SDK's GL helpers: the identity matrix and the texture formats the GPU takes. */
public class GlUtils {
    public static final float[] IDENTITY_MATRIX = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    /**
     * Bit 2: ETC1 textures (every GLES 2 device), bit 4: ETC2 textures (GLES 3 and up), as the
     * device's GLES version tells.
     */
    public static int getSupportedTextureFlags(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int glEs = am == null ? 0 : am.getDeviceConfigurationInfo().reqGlEsVersion;
        int flags = 0;
        if (glEs >= 0x20000) flags |= 2;
        if (glEs >= 0x30000) flags |= 4;
        return flags;
    }
}
