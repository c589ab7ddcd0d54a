/*
 * Holds a login outcome; isSuccess is true only while code is 0.
 */
package com.ixvera.ailove.account.login

open class LoginResult {
    open var code: Int = 0
    open var message: String = ""
    open var timestamp: Long = 0
    open var data: Any? = null
    open var type: Int = -1

    val isSuccess: Boolean
        get() = code == 0
}
