/*
 * Gives IUIConfig defaults of package type 0 and no loading drawable; subclasses may override
 * either.
 */
package com.ixvera.bi.videoeditor.interfaces

import android.graphics.drawable.Drawable

/**
 * 默认UI配置
 */
open class DefaultUIConfig : IUIConfig {

    override fun getPkgType(): Int {
        return 0
    }

    override fun getLoadingImg(): Drawable? {
        return null
    }
}
