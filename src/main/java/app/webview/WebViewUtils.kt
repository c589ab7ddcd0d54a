@file:JvmName("WebViewUtils")

package app.webview

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.util.Log
import android.webkit.WebView
import com.yy.mobile.util.AppHelperUtils

private fun getProcessName(context: Context): String? {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    for (procInfo in activityManager.runningAppProcesses) {
        if (procInfo.pid == android.os.Process.myPid()) {
            return procInfo.processName
        }
    }
    return null
}

/**
 * In Android P, applications cannot use the same WebView data directory from multiple processes by default,
 * so every non-main process gives WebView its own data directory suffix.
 */
fun setWebViewDataSuffix(context: Context?) {
    // The main process keeps WebView's default data directory; a null context does nothing.
    if (context == null || AppHelperUtils.isMainProcess(context)) {
        return
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Log.i("webViewUtil", "setWebViewSuffix Android P")
        val processName = getProcessName(context)
        // If no running process matches this pid, no suffix is set.
        if (processName != null) {
            val process = sanitizeSuffix(processName)
            Log.i("webView", "setDataDirectorySuffix:$process")
            WebView.setDataDirectorySuffix(process)
        }
    }
}

private fun sanitizeSuffix(suffix: String): String {
    // E.g. "com.app:push" becomes "com.app.push".
    return suffix.replace(":", ".", true)
}
