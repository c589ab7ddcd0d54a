/*
 * Keeps one process-wide from-type string in a public static field: setFromType logs and stores
 * it, and resetFromType logs and clears it back to null.
 */
package com.vi.minivideo.main.camera;

import com.yy.mobile.util.log.MLog;

public class FromTypeConstants {

    public static String fromType;

    public static void setFromType(String type) {
        MLog.info("FromTypeContants", "initFromType [%s]", type);
        fromType = type;
    }

    public static void resetFromType() {
        MLog.info("FromTypeContants", "resetFromType");
        fromType = null;
    }
}
