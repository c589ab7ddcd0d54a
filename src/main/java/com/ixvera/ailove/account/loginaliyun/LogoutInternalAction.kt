/*
 * Wraps a no-argument action as a Boolean callback that ignores its argument.
 */
package com.ixvera.ailove.account.loginaliyun

internal class LogoutInternalAction(private val action: () -> Unit) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        this.action()
    }
}
