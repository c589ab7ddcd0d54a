/*
 * Callback for fetching a verification code. Besides the deprecated onNext, it adds onNextVerify,
 * whose arguments are non-null and whose result tells whether a new activity handles the code.
 */
package com.ixvera.platform.loginlite.callback

import com.ixvera.platform.loginlite.IGetCodeCallback
import com.ixvera.platform.loginlite.NextVerify

/**
 * 获取验证码回调
 */
interface GetCodeCallback : IGetCodeCallback {
    /**
     * Implementers must still provide this override of the base interface.
     */
    @Deprecated(
        "使用 onNextVerify 代替",
        ReplaceWith("onNextVerify"),
    )
    override fun onNext(requestId: Int, authCode: Int, authDesc: String?, dynamicVerify: NextVerify?)

    /**
     * 过验证，输入验证码
     * @param requestId
     * @param authCode
     * @param authDesc
     * @param dynamicVerify
     * @return 是否新起activity处理验证码
     */
    fun onNextVerify(
        requestId: Int,
        authCode: Int,
        authDesc: String,
        dynamicVerify: NextVerify,
    ): Boolean
}
