/*
 * Event reporting contract: init with a context, route launch intents, then report named events
 * with optional parameters plus fixed purchase, page and click events. It also exposes two
 * counters, today's launches and active days.
 */
package mt.service.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep

@Keep
interface IAppsFlyerService {

    /**
     * afInit
     */
    fun init(context:Context)

    /**
     * for jump open
     */
    fun handleLaunchIntent(activity: Activity, intent: Intent?)

    /**
     * for report event
     */
    fun reportAppsFlyer(content:String, params:Map<String, Any>?)


    /**
     * purchase success
     */
    fun purchaseSuccess(price:String)


    /**
     * confirm click ok
     */
    fun confirmClick()


    /**
     * Takes whether billing goes through Google Play.
     */
    fun playBilliingEnabled(isGoogleplay:Boolean)

    // 主页面
    fun openMainPage()
    // 计费页面
    fun playBilliingPage()
    // 点击item
    fun itemClick()

    fun clickMakeVideo()

    /**
     * Returns today's launch count as an Int.
     */
    fun getTodayLaunchTimes():Int

    fun getActiveDays():Int
    /**
     * 占位类
     */
    class Placeholder
}
