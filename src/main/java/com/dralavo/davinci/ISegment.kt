package com.dralavo.davinci

import android.graphics.Bitmap

/**
 * 人像分割体
 */
interface ISegment {

    /** Remove background*/
    fun removeBg(src: Bitmap): Bitmap?

    fun fetchHead(src: Bitmap): Bitmap?

    fun getMaskWithoutBg(src: Bitmap): Bitmap?

    fun getAlphaMaskWithoutBg(src: Bitmap, color: Int): Bitmap?

    fun getAlphaHeadMask(src: Bitmap, color: Int): Bitmap?

    fun fetchHair(src: Bitmap): Bitmap?
}
