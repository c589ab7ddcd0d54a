package com.ixvera.ailove.account.loginaliyun

import android.app.Activity
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

/**
 * Sets up the auth SDK's one-key login page before it is shown.
 */
class BaseAuthConfig private constructor(private val authHelper: PhoneNumberAuthHelper?) {

    /**
     * Views registered for an earlier page are removed, so that they are not added twice.
     */
    fun configAuthPage() {
        authHelper?.removeAuthRegisterXmlConfig()
        authHelper?.removeAuthRegisterViewConfig()
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity?, authHelper: PhoneNumberAuthHelper?): BaseAuthConfig {
            return BaseAuthConfig(authHelper)
        }
    }
}
