/*
 * Declares a push service that is initialised with a context and handles an activity's launch
 * intent, which may be null.
 */
package mt.service.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep

@Keep
interface IPushService {
    fun init(context: Context)
    fun handleLaunchIntent(activity: Activity, intent: Intent?)
}
