package com.ixvera.ailove.account.loginudb

import com.ixtebex.lang.utils.TaskExecutor
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Parses the body as JSON into UdbLoginInfo. A network error, null body or bad JSON all give a
 * null result.
 */
class AuthResponseCallback : Callback {
    var callback: TaskExecutor.Callback<UdbLoginInfo>? = null

    override fun onFailure(call: Call, e: IOException) {
        TaskExecutor.postCallback(callback, null)
    }

    override fun onResponse(call: Call, response: Response) {
        // Without a callback the body is never read.
        callback?.let {
            try {
                val body = response.body!!
                val bodyStr = body.string()
                val udbInto = Gson().fromJson(bodyStr, UdbLoginInfo::class.java)
                TaskExecutor.postCallback(it, udbInto)
            }catch (e: Exception){
                TaskExecutor.postCallback(it, null)
            }

        } ?: response.close()

    }

}
