/*
 * Loads Lottie animations from assets or raw resources on an RxJava IO thread and applies the
 * parsed composition on the main thread. Both setAnimation overrides wrap the synchronous Lottie
 * parse in an Observable and pass it to submit. submit cancels any load still pending, turns a
 * failed LottieResult into an error, retries once and logs the outcome.
 */
package com.vi.baseui.imageview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieResult
import com.vi.basesdk.util.FileUtil3
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.zip.ZipInputStream
import logging.Logger

@Suppress("unused")
class SafetyLottieView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : LottieAnimationView(context, attributeSet, defStyleAttr) {

    companion object {
        private const val TAG: String = "SafetyLottieView"
    }

    /**
     * Holds the pending load; each submit disposes it first, so an earlier request that has not
     * yet delivered cannot call setComposition after a newer one.
     */
    private var subscription: Disposable? = null

    private fun submit(composition: Observable<LottieResult<LottieComposition>>) {
        if (null != this.subscription) {
            this.subscription!!.dispose()
        }
        // map rethrows the LottieResult's exception so failures reach the error callback instead
        // of a null value going on; retry(1) resubscribes once, which re-runs the whole source and
        // reopens the stream.
        this.subscription = composition
            .subscribeOn(Schedulers.io())
            .map { result -> if (null != result.exception) throw result.exception!! else result.value!! }
            .observeOn(AndroidSchedulers.mainThread())
            .retry(1)
            .subscribe({
                this.setComposition(it)
                Logger.info(TAG, "Load Animation Success!")
            }, {
                Logger.errorWithThrowable(TAG, "Load Animation Failed!", it)
            }, {
                /*Complete, ignore it*/
            }, {
                // This fourth callback is onSubscribe, so it fires when the load starts, not when
                // it is disposed.
                Logger.info(TAG, "Load Animation Disposable! $it")
            })
    }

    override fun setAnimation(assetName: String) {
        val animationComposition = Observable.just(assetName).map {
            Logger.info(TAG, "Load Animation Begin! $assetName")
            val input = context.assets.open(assetName)
            // Names ending in ".zip", in any case, are read as a Lottie zip: its JSON entry and
            // any image entries.
            if (assetName.endsWith(".zip", true)) {
                // The key_asset_ prefix keeps asset cache keys apart from the key_raw_ keys used
                // for raw resources; the stream is closed after the synchronous parse returns.
                LottieCompositionFactory.fromZipStreamSync(ZipInputStream(input), "key_asset_$assetName").apply { FileUtil3.closeQuietly(input) }
            } else {
                LottieCompositionFactory.fromJsonInputStreamSync(input, "key_asset_$assetName").apply { FileUtil3.closeQuietly(input) }
            }
        }
        submit(animationComposition)
    }

    override fun setAnimation(@RawRes rawRes: Int) {
        val animationComposition = Observable.just(rawRes).map {
            val input = context.resources.openRawResource(rawRes)
            // Raw resources are always parsed as JSON; there is no zip check here as there is for
            // assets.
            LottieCompositionFactory.fromJsonInputStreamSync(input, "key_raw_$rawRes").apply { FileUtil3.closeQuietly(input) }
        }
        submit(animationComposition)
    }
}
