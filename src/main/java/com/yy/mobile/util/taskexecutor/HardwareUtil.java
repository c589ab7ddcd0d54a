package com.yy.mobile.util.taskexecutor;

/**
 * Facts about the device's hardware that size the task pools.
 */
public class HardwareUtil {

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
