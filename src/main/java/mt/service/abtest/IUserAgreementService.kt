/*
 * Contract for opening three policy pages from an Activity, with each call also taking the app
 * name as a string.
 */
package mt.service.abtest

import android.app.Activity
import androidx.annotation.Keep

@Keep
interface IUserAgreementService {
    fun gotoPrivacyPolicy(activity: Activity,appName:String)
    fun gotoTermsOfService(activity: Activity,appName:String)
    fun gotoSubcriptionPolicy(activity: Activity,appName:String)
}
