/*
 * Declares an A/B test service: setup from a context, app id and channel, readiness as a plain
 * Boolean or LiveData, and experiment results as Booleans, integers or a string map.
 */
package mt.service.abtest

import android.content.Context
import androidx.annotation.Keep
import androidx.lifecycle.LiveData

@Keep
interface IABTestService {
    fun initABTest(context: Context,appid:String,channel:String)
    fun isInitFinishLiveData():LiveData<Boolean>
    fun isInitFinish():Boolean
    fun watermarkTestPlanA():Boolean
    fun watermarkTestDefault():Boolean
    fun purchaseVideoTest():Int
    fun bannerABTest():Int
    fun abtestConfig():MutableMap<String,String>
    fun makeDialogIsQuality():Boolean
}
