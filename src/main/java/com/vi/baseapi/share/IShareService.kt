/*
 * Declares the share service contract. Callers bind and unbind a Fragment, share string content to
 * a PlatformDef with callbacks on an OnShareListener, and open web-link or video share dialogs
 * through a FragmentManager. They can also read an invite scheme string and pass activity results
 * in.
 */
package com.vi.baseapi.share

import android.content.Intent
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.vi.baseapi.service.share.wrapper.PlatformDef
import com.vi.baseapi.service.share.wrapper.ShareRequest

/**
 * Desciption: 分享服务
 */
@Keep
interface IShareService {

    /**
     * Empty nested class with no members.
     */
    class ShareServiceMarker

    /**
     * 绑定Fragment
     */
    fun registerShare(fragment: Fragment)

    /**
     * 解除绑定Fragment
     */
    fun unregisterShare(fragment: Fragment)

    /**
     * 分享
     */
    fun share(fragment: Fragment, platform: PlatformDef, content: String, listener: OnShareListener)

    /**
     * 显示网页链接分享
     */
    fun showWebShareDialog(fragmentManager: FragmentManager, request: ShareRequest)

    /**
     * 显示视频分享
     */
    fun showVideoShareDialog(fragmentManager: FragmentManager, videoPath: String,
        coverPath: String,
        width: Int,
        height: Int,
        duration: Int,
        title: String,
        fileSize: Int,
        timestamp: Long,
        extra: String?,
        userId: Int,
        landingType: Boolean,
        videoType: Boolean)

    /**
     * 获取邀请的Scheme
     */
    fun getInviteScheme(): String

    /**
     * Mirrors the signature of Activity.onActivityResult; data may be null.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
