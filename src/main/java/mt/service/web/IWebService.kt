/*
 * Declares the web page service. It opens a web view for a nullable URL, optionally with a title,
 * and inherits IApiModuleManager.
 */
package mt.service.web

import android.content.Context
import androidx.annotation.Keep

@Keep
interface IWebService : IApiModuleManager {
    fun gotoWebView(context: Context?, url: String?)
    fun gotoWebView(context: Context?, url: String?, title: String?)

    fun init(context: Context)
}
