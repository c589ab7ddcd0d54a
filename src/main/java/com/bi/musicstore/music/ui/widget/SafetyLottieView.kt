/*
 * A Lottie view whose two setAnimation overloads parse the composition synchronously on the
 * calling thread. The composition is applied only if parsing produced a value. The asset overload
 * chooses zip or JSON parsing by file extension, while the raw resource overload always parses
 * JSON. Each closes its stream in its own inner try, so a failed close still lets the parsed
 * composition be applied.
 */
package com.bi.musicstore.music.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import logging.Logger
import java.util.zip.ZipInputStream

/**
 * 安全加载 Lottie 动画，加载失败时只打印异常而不抛出
 */
class SafetyLottieView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : LottieAnimationView(context, attributeSet, defStyleAttr) {
    companion object {
        const val TAG = "SafetyLottieView"
    }

    override fun setAnimation(assetName: String) {
        try {
            Logger.info(TAG, "Load Animation Begin! $assetName")
            val context = context
            // A missing asset makes open throw; the outer catch prints it and the current
            // composition is left as it was.
            val inputStream = context.assets.open(assetName)
            // The ".zip" match ignores case. Prefixes keep asset names and raw resource ids apart
            // as Lottie cache keys.
            val result = if (assetName.endsWith(".zip", true) ) {
                // 如果使用zip
                // Its JSON entry and any image entries are read, in whatever order they lie.
                LottieCompositionFactory.fromZipStreamSync(ZipInputStream(inputStream), "key_asset_" + assetName)
            } else {
                LottieCompositionFactory.fromJsonInputStreamSync(inputStream, "key_asset_" + assetName)
            }
            try {
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // value is null when parsing failed, so setComposition is skipped and the view keeps
            // its previous animation without logging that failure.
            result.value?.let {
                setComposition(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Follows the asset overload but always parses JSON, keyed for the cache as "key_raw_" plus
     * the resource id.
     */
    override fun setAnimation(@RawRes rawRes: Int) {
        try {
            val context = context
            val inputStream = context.resources.openRawResource(rawRes)
            val result = LottieCompositionFactory.fromJsonInputStreamSync(inputStream, "key_raw_" + rawRes)
            try {
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            result.value?.let {
                setComposition(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
