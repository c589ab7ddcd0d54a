/*
 * Captures a client, channel, token and callback so that loginWithThirdToken can be run later as a
 * no-argument function, for example when handed to a task executor.
 */
package com.ixvera.ailove.account.loginaliyun

import com.ixtebex.lang.utils.TaskExecutor
import com.ixvera.ailove.account.loginudb.LoginUDBClient.Companion.LoginResult

internal class OneKeyTokenLoginAction(
    private val client: OneKeyLoginClient,
    private val channel: String,
    private val token: String,
    private val callback: TaskExecutor.Callback<LoginResult?>?
) : () -> Unit {
    override fun invoke() {
        client.loginWithThirdToken(channel, token, callback)
    }
}
