/*
 * Holds one service factory for the whole process and builds the theme, business, ad and music
 * services from it lazily, on first access. Each service getter catches any failure, logs it and
 * yields null, and a lazy property keeps that first result for good. So setFactory must run before
 * any service is read: a read made while the factory is unset gets null from then on. The theme
 * helpers take a style resource from the theme service, falling back to R.style.MusicStoreTheme,
 * and wrap contexts or inflaters with it.
 */
package com.bi.musicstore.music

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.annotation.AttrRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.bi.musicstore.R
import logging.Logger
import app.AppContext

object MSServices {
    private const val TAG = "MSServices"

    var launchOption: MSLaunchOption? = null

    /**
     * Reading the factory while it is unset throws; the `factory!!` calls below go through this
     * getter, so their catch blocks turn that exception into a null service.
     */
    private var factory: IMsServicesFactory? = null
        get() = field ?: throw Exception("factory is null, Please call MusicStoreAPI.setServiceFactory() first.")

    /**
     * 设置对外服务的工厂类
     * @param c Class<out IMsServicesFactory>
     */
    fun setFactory(c: Class<out IMsServicesFactory>?) {
        // newInstance needs a public no-argument constructor; if it throws, the error is logged
        // and the old factory stays. A null class clears the factory.
        try {
            factory = c?.newInstance()
        } catch (e: Exception) {
            Logger.errorWithThrowable(TAG, "setFactory failed.", e)
        }
    }

    /**********************MusicStore 支持的业务类服务**********************/
    val themeService: IThemeService? by lazy {
        try {
            factory!!.createThemeSrv()
        } catch (e: Throwable) {
            Logger.errorWithThrowable(TAG, "create themeService error.", e)
            null
        }
    }

    val bizService: IBizService? by lazy {
        try {
            factory!!.createBizSrv()
        } catch (e: Throwable) {
            Logger.errorWithThrowable(TAG, "create bizService error.", e)
            null
        }
    }

    val adService: IAdService? by lazy {
        try {
            factory!!.createAdSrv()
        } catch (e: Throwable) {
            Logger.errorWithThrowable(TAG, "create adService error.", e)
            null
        }
    }

    val musicService: IMusicService? by lazy {
        try {
            factory!!.createMusicSrv()
        } catch (e: Throwable) {
            Logger.errorWithThrowable(TAG, "create musicService error.", e)
            null
        }
    }

    fun getThemeDrawable(@AttrRes attrDrawable: Int): Drawable? {
        val themeRes: Int = getThemeRes()
        val themeWrapper = ContextThemeWrapper(AppContext.context, themeRes)
        // Reads the attribute from the style resource itself, so a value set only in a parent
        // theme of the wrapper is not seen here.
        val array: TypedArray = themeWrapper.obtainStyledAttributes(themeRes, intArrayOf(attrDrawable))
        return try {
            val id = array.getResourceId(0, 0)
            // An id of 0 means the style does not set this attribute, so no drawable is loaded.
            if (id != 0) {
                ResourcesCompat.getDrawable(themeWrapper.resources, id, themeWrapper.theme)
            } else {
                null
            }
        } finally {
            // The array is recycled in finally, so it is released even when loading the drawable
            // throws.
            array.recycle()
        }
    }

    fun getThemeLayoutInflater(baseContext: Context?): LayoutInflater {
        val targetContext: Context = baseContext ?: AppContext.context
        return LayoutInflater.from(ContextThemeWrapper(targetContext, getThemeRes()))
    }

    fun getThemeLayoutInflater4Fragment(fragment: Fragment): LayoutInflater {
        val themeWrapper = ContextThemeWrapper(fragment.context, getThemeRes())
        // Cloning the fragment's own inflater and applying the theme through a ContextThemeWrapper
        // inflates the views with the music store theme.
        return fragment.layoutInflater.cloneInContext(themeWrapper)
    }

    fun getThemeRes(): Int {
        // Example: no theme service gives null, and a service that returns 0 gives null through
        // takeIf; both fall back to R.style.MusicStoreTheme.
        return themeService?.getThemeRes().takeIf { it != 0 } ?: R.style.MusicStoreTheme
    }

    fun isLightTheme(context: Context): Boolean {
        val themeWrapper = ContextThemeWrapper(context, getThemeRes())
        val array: TypedArray = themeWrapper.obtainStyledAttributes(getThemeRes(), intArrayOf(R.attr.music_store_is_light_theme))
        return try {
            // If the style does not set the attribute, the theme counts as light.
            array.getBoolean(0, true)
        } finally {
            array.recycle()
        }
    }
}
