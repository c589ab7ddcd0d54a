/*
 * Opens one of three agreement pages in a web view. Each method looks up the page's base URL by
 * type, appends the app name, and passes the result to the IWebService implementation found
 * through AxisService. checkWebService runs first, so a missing implementation raises an Exception
 * with a message instead of failing later at the !! operator.
 */
package mt.service.ua

import android.app.Activity
import app.axis.AxisService
import mt.service.abtest.IUserAgreementService
import mt.service.web.IWebService
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IUserAgreementService::class)
class UserAgreementService : IUserAgreementService {
    /**
     * Each URL ends with the empty query parameter "n=", so the app name becomes its value. For
     * example, appName "Demo" gives "...policy.htm?n=Demo".
     */
    private val agreementUrls = mapOf(
        UserAgreementType.PRIVACY_POLICY to "http://cdn.app.example/applite/admin/important/ios/policy.htm?n=",
        UserAgreementType.TERMS_OF_SERVICE to "http://cdn.app.example/applite/admin/important/ios/terms.htm?n=",
        UserAgreementType.SUBCRIPTION_POLICY to "http://cdn.app.example/applite/admin/important/ios/subcription_policy.htm?n="
    )

    /**
     * Only checks that an implementation exists and throws if it is null. The service it looks up
     * is discarded, and callers fetch it again.
     */
    private fun checkWebService() {
        AxisService.getService(IWebService::class.java) ?: throw Exception("the IWebService not found impl！please recheck！")
    }

    override fun gotoPrivacyPolicy(context: Activity, appName: String) {
        checkWebService()
        val url = agreementUrls[UserAgreementType.PRIVACY_POLICY] + appName
        val webService = AxisService.getService(IWebService::class.java)
        webService!!.gotoWebView(context, url)
    }

    override fun gotoSubcriptionPolicy(context: Activity, appName: String) {
        checkWebService()
        val url = agreementUrls[UserAgreementType.SUBCRIPTION_POLICY] + appName
        AxisService.getService(IWebService::class.java)!!.gotoWebView(context, url)
    }

    override fun gotoTermsOfService(context: Activity, appName: String) {
        checkWebService()
        val url = agreementUrls[UserAgreementType.TERMS_OF_SERVICE] + appName
        val webService = AxisService.getService(IWebService::class.java)
        webService!!.gotoWebView(context, url)
    }

    /**
     * Keys for agreementUrls; each constant has exactly one URL in that map.
     */
    enum class UserAgreementType {
        PRIVACY_POLICY,
        SUBCRIPTION_POLICY,
        TERMS_OF_SERVICE
    }
}
