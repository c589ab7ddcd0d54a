// Stand-in for the davinci JNI library (com.dralavo.module.davincijni.DavinciNative, a native
// mask renderer). niceMask smooths a mask's edge in native code; here the mask is left as it is.
package com.dralavo.module.davincijni;

import android.graphics.Bitmap;

public final class DavinciNative {
    private DavinciNative() {
    }

    public static void niceMask(Bitmap mask, int strength, int blurRadius, int strokeWidth) {
    }
}
