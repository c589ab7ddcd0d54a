/*
 * Declares bitmap segmentation operations such as background removal, head and hair extraction,
 * and alpha masks, each returning a bitmap or null. The variants that take a color produce alpha
 * masks using that color.
 */
package com.ixvera.flowimage.api

import android.graphics.Bitmap

interface ISegment {
    /**
     * 换人像 - 选择背景
     */
    fun getMaskWithoutBg(src: Bitmap): Bitmap?
    /**
     * 换人像 - 抽出人像
     */
    fun removeBg(src: Bitmap): Bitmap?
    /**
     * 头部抠图
     */
    fun fetchHead(src: Bitmap): Bitmap?
    /**
     * 获取头发
     */
    fun fetchHair(src: Bitmap): Bitmap?

    /**
     * 自动打开扣图功能
     */
    fun getAlphaMaskWithoutBg(src: Bitmap, color: Int): Bitmap?

    /**
     *  脸
     */
    fun getAlphaHeadMask(src: Bitmap, color: Int): Bitmap?
}
