/*
 * Ad service contract keyed by an integer ad id: per-id configs are added from JSON or a
 * ServerADConfig, or all cleared, and ads are shown, created, checked or destroyed by id.
 */
package mt.service.ad

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.annotation.Keep

@Keep
interface IADService {
    companion object
    fun initializeAds(context: Context)
    fun clearADConfig()
    fun addADConfig(json:String)
    fun addADConfig(config:ServerADConfig)
    /**
     * Returns a Boolean and reports events through the listener; the Activity, container and
     * listener may each be null.
     */
    fun showADIfCould(id:Int, context: Activity?, container: ViewGroup?, listener: AdListener?):Boolean
    fun createAdSet(id:Int, context: Activity?, container: ViewGroup?):AdItem?
    fun destroyAd(id:Int)
    /**
     * Also returns a nullable advertising id string and a nullable limit-tracking flag.
     */
    fun adid(contxt: Context):String?
    fun limitAdTrack(contxt: Context):Boolean?
    fun canShowAD(id:Int):Boolean
}
