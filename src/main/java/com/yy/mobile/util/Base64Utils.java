package com.yy.mobile.util;

import android.util.Base64;

public class Base64Utils {

    /**
     * flags are those of android.util.Base64 (0 = DEFAULT).
     */
    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
