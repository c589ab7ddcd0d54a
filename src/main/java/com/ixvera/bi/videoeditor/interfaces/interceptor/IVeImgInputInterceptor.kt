/*
 * Hooks for intercepting a clicked view with a ContinueCallback to resume, and for checking an
 * InputBean; both return a Boolean.
 */
package com.ixvera.bi.videoeditor.interfaces.interceptor

import android.view.View

import com.ixvera.bi.videoeditor.pojo.InputBean

import com.ixvera.flowimage.api.ContinueCallback

interface IVeImgInputInterceptor {
    /**
     * 视频剪辑点击拦截
     * @param continueCallback 继续
     */
    fun intercept(view: View?, continueCallback: ContinueCallback?): Boolean

    fun adShowed(bean: InputBean?): Boolean
}
