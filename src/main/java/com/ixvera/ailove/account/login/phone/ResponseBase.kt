/*
 * Base response whose isSuccess is true only when code is 0.
 */
package com.ixvera.ailove.account.login.phone

open class ResponseBase {
    open var code = 0
    open var timestamp = 0L
    open var data: Any? = null
    open var message = ""
    open var state: Int = -1

    fun isSuccess(): Boolean {
        return code == 0
    }
}
