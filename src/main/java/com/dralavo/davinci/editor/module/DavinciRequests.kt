/*
 * Sends the sticker, background and category requests through a service taken from ServiceLocator
 * and turns each Retrofit outcome into exactly one DECallBack call. Each load method checks the
 * service, records its Call in a shared list and enqueues it. It then removes the call in
 * whichever Retrofit callback fires before handing off to notifyFailure or notifyResponse.
 * cancelAll walks that list so pending requests can be dropped, and notifyFailure stays silent for
 * them.
 */
package com.dralavo.davinci.editor.module

import com.dralavo.davinci.editor.ServiceLocator
import com.dralavo.davinci.editor.module.api.DavinciService
import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerResult
import com.dralavo.davinci.editor.module.exception.DeException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DavinciRequests {

    /**
     * Resolved once at construction. When it is null, each load method reports code 9008 straight
     * away on the calling thread and never touches calls.
     */
    private val davinciService: DavinciService? = ServiceLocator.getService()

    /**
     * Holds requests that are still in flight. A call is added before enqueue and removed in its
     * Retrofit callback, so finished calls do not accumulate.
     */
    private val calls = mutableListOf<Call<*>>()

    fun loadStickers(cateType: String, page: Int, callback: DECallBack<Result<StickerResult>>) {
        if (null == davinciService) {
            callback.onError(DeException(9008, "DavinciService is null"))
            return
        }
        val stickerByType = davinciService.getStickerByType(cateType, page)
        calls.add(stickerByType)
        stickerByType.enqueue(object : Callback<Result<StickerResult>> {
            override fun onFailure(call: Call<Result<StickerResult>>?, t: Throwable?) {
                calls.remove(stickerByType)
                notifyFailure(t, callback)
            }

            override fun onResponse(
                call: Call<Result<StickerResult>>?,
                response: Response<Result<StickerResult>>?
            ) {
                calls.remove(stickerByType)
                notifyResponse(callback, response)
            }
        })
    }

    fun loadBackgrounds(cateType: String, page: Int, callback: DECallBack<Result<BgResult>>) {
        if (null == davinciService) {
            callback.onError(DeException(9008, "DavinciService is null"))
            return
        }
        val customPicByType = davinciService.getCustomPicByType(cateType, page)
        calls.add(customPicByType)
        customPicByType.enqueue(object : Callback<Result<BgResult>> {
            override fun onFailure(call: Call<Result<BgResult>>?, t: Throwable?) {
                calls.remove(customPicByType)
                notifyFailure(t, callback)
            }

            override fun onResponse(
                call: Call<Result<BgResult>>?,
                response: Response<Result<BgResult>>?
            ) {
                calls.remove(customPicByType)
                notifyResponse(callback, response)
            }
        })
    }

    fun loadCategories(callback: DECallBack<Result<CategoryResult>>) {
        if (null == davinciService) {
            callback.onError(DeException(9008, "DavinciService is null"))
            return
        }
        val customCate: Call<Result<CategoryResult>> = davinciService.getCustomCate()
        calls.add(customCate)
        customCate.enqueue(object : Callback<Result<CategoryResult>> {
            override fun onFailure(call: Call<Result<CategoryResult>>?, t: Throwable?) {
                calls.remove(customCate)
                notifyFailure(t, callback)
            }

            override fun onResponse(
                call: Call<Result<CategoryResult>>?,
                response: Response<Result<CategoryResult>>?
            ) {
                calls.remove(customCate)
                notifyResponse(callback, response)
            }
        })
    }

    /**
     * The list is not cleared here. Cancelled calls leave it when Retrofit delivers their
     * onFailure.
     */
    fun cancelAll() {
        calls.forEach { call ->
            if (!call.isCanceled) call.cancel()
        }
    }

    /**
     * A null Throwable reports nothing. Any other failure except one whose message is exactly
     * "Canceled", including one with a null message, reaches onError with code 44004.
     */
    private fun <T> notifyFailure(
        t: Throwable?,
        callback: DECallBack<Result<T>>
    ) {
        // Cancelled requests are not reported as errors
        if ("Canceled" == t?.message) return
        t?.let {
            callback.onError(DeException(44004, it.message ?: "Unknown Error"))
        }
    }

    /**
     * Checks run in a fixed order: missing response, non-2xx HTTP status reported with that status
     * code, missing body, then the body's own code. For example, a 200 reply with body code 0
     * reaches onResponse, while body code -1 goes to onError with -1 and the body's msg.
     */
    private fun <E, T : Result<E>> notifyResponse(
        callback: DECallBack<T>,
        response: Response<T>?
    ) {
        when {
            null == response -> callback.onError(DeException(44001, "response is null"))
            !response.isSuccessful -> callback.onError(
                DeException(response.code(), "response is not successful")
            )
            null == response.body() -> callback.onError(DeException(44003, "body is not null"))
            // Only a non-negative application code counts as success, and the earlier branch
            // guarantees body() is non-null here.
            response.body()!!.code >= 0 -> callback.onResponse(response.body()!!)
            else -> callback.onError(
                DeException(
                    response.body()!!.code,
                    response.body()!!.msg ?: "Server Error!"
                )
            )
        }
    }
}
