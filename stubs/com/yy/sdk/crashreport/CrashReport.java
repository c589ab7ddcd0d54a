// Stand-in for the crash-report SDK (com.yy.sdk.crashreport), which no registry serves: just the
// callback type that the crash service's adapter implements.
package com.yy.sdk.crashreport;

public class CrashReport {

    public interface CrashCallback {
    }
}
