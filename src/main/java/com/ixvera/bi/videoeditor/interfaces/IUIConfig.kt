/*
 * Supplies UI settings: an integer package type and an optional loading drawable.
 */
package com.ixvera.bi.videoeditor.interfaces

import android.graphics.drawable.Drawable

interface IUIConfig {
    fun getPkgType(): Int

    /**
     * 视频加载中
     */
    fun getLoadingImg(): Drawable?
}
