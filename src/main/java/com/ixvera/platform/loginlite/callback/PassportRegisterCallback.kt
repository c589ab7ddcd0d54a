/*
 * Registration callback. Alongside the deprecated onNext, it adds onNextVerify with non-null
 * arguments, returning whether a new activity handles the code.
 */
package com.ixvera.platform.loginlite.callback

import com.ixvera.platform.loginlite.IPassportRegisterCallback
import com.ixvera.platform.loginlite.NextVerify

interface PassportRegisterCallback : IPassportRegisterCallback {
    /**
     * Still abstract, so every implementer must provide it.
     */
    @Deprecated("使用 onNextVerify 代替", ReplaceWith("onNextVerify"))
    override fun onNext(requestId: Int, authCode: Int, authDesc: String?, dynamicVerify: NextVerify?)

    /**
     * 过验证，输入验证码
     * @param requestId
     * @param authCode
     * @param authDesc
     * @param dynamicVerify
     * @return 是否新起activity处理验证码
     *
     */
    fun onNextVerify(requestId: Int, authCode: Int, authDesc: String, dynamicVerify: NextVerify): Boolean
}
