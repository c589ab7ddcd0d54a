package com.yy.mobile.util.taskexecutor;

public class HardwareUtil {

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
