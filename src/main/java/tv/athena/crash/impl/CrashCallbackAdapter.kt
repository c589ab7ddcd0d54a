/*
 * A singleton that implements CrashReport.CrashCallback and holds only a private TAG string.
 */
package tv.athena.crash.impl

import com.yy.sdk.crashreport.CrashReport

/**
 * 给java层的Callback 提供的Adapter
 *
 */
object CrashCallbackAdapter : CrashReport.CrashCallback {
    private const val TAG = "CrashCallbackAdapter"
}
