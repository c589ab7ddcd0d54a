package mt.service.appsflyer

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep

@Keep
interface IDeeplinkService {

    /**
     * afInit
     */
    fun init(context: Context)

    /**
     * for jump open
     */
    fun handleLaunchIntent(activity: Activity, intent: Intent?)

    /**
     * cache a deep link
     */
    fun cacheDeepLink(deepLink: String)

    /**
     * payload
     */
    fun getPayload(): String

    /**
     * tag
     */
    fun getTag(): String?

    /**
     * marks whether MainActivity has been created
     */
    fun setIsMainActivityCreated(isMainActivityCreated: Boolean)
}
