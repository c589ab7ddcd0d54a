/*
 * A Throwable callback that does nothing with the error passed in.
 */
package com.ixvera.ailove.account.loginaliyun

internal object LogoutInternalErrorHandler : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
    }
}
