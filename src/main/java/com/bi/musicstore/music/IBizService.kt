package com.bi.musicstore.music

import android.app.Activity

/**
 * Host hooks; MSServices.bizService is null when the factory cannot create them.
 */
interface IBizService {

    /**
     * 获取用户是否是登录状态
     */
    fun isLogin(): Boolean


    /**
     * 跳转到指定的意见反馈页面
     * @param act Activity
     * @param musicItem MusicItem
     */
    fun gotoFeedbackActivity(act: Activity, musicItem: MusicItem)

    /**
     * 跳转至登录页
     * @param act Activity
     */
    fun gotoLoginPage(act: Activity)
}
