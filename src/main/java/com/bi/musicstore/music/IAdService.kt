package com.bi.musicstore.music

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** The ad shown in the store's ad container, following the store's lifecycle. */
interface IAdService {
    fun createAdView(context: Context, container: ViewGroup?): View?
    fun pause()
    fun resume()
    fun destroy()
}
