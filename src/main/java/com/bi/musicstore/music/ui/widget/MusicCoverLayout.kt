/*
 * Shows a music cover with a play indicator, a loading spinner and a disk image that slides out
 * and then spins while playing. Child views are looked up in onFinishInflate, and changeState does
 * nothing until that has run. Each changeState call first cancels both disk animators and hides
 * the disk. Only PLAY, once preparation is finished, shows the disk again and restarts the
 * slide-then-spin sequence. The cover image is reloaded only when a non-empty URL differs from the
 * one cached in mCoverUrl.
 */
package com.bi.musicstore.music.ui.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import com.bi.musicstore.R
import com.bi.musicstore.music.MusicStoreAPI
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.util.Locale

class MusicCoverLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    private var musicCover: ImageView? = null
    private var musicPlay: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var coverDiskImage: ImageView? = null
    /**
     * Distance in pixels the disk starts shifted before sliding into place, read from
     * child_left_offset with a default of 15 px.
     */
    private var diskLeftOffset: Int = 0
    /**
     * Last cover URL applied; changeState compares against it to skip reloading the same image.
     */
    private var mCoverUrl: String? = null
    private var inflateFinished: Boolean = false
    /**
     * Both animators are kept so cancelDiskAnim can stop the slide and the endless spin.
     */
    private var diskAnimator: Animator? = null
    private var diskRoteAnimator: Animator? = null

    init {
        init(context, attrs)
    }

    private fun cancelDiskAnim() {
        diskAnimator?.cancel()
        diskRoteAnimator?.cancel()
    }

    /**
     * Animates translationX from -diskLeftOffset to 0 over 580 ms. The sign flips for
     * right-to-left locales, so an offset of 15 moves the disk from -15 to 0 in LTR and from 15 to
     * 0 in RTL. When the slide ends, a 2000 ms linear 0–360° rotation repeating without end starts
     * and is stored in diskRoteAnimator.
     */
    private fun diskAnimToRight() {
        val animator = ValueAnimator.ofInt(-diskLeftOffset, 0)
        // Direction comes from the default locale, not from this view's own layout direction.
        val isLeftToRight = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_LTR
        animator.addUpdateListener { anim ->
            if (isLeftToRight) {
                val float = anim.animatedValue as Int
                coverDiskImage?.translationX = float.toFloat()
            } else {
                val float = anim.animatedValue as Int
                coverDiskImage?.translationX = -float.toFloat()
            }
        }
        animator.addListener(object : Animator.AnimatorListener {
            @SuppressLint("ObjectAnimatorBinding")
            override fun onAnimationEnd(animation: Animator) {
                val rotation = ObjectAnimator.ofFloat(coverDiskImage, "rotation", 0f, 360f)
                rotation.setInterpolator(LinearInterpolator())
                rotation.repeatCount = ValueAnimator.INFINITE
                rotation.duration = 2000
                rotation.start()
                diskRoteAnimator = rotation
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}

        })
        animator.duration = 580
        animator.start()
        diskAnimator = animator
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.music_store_conver_layout, this)
        // recycle sits in finally so the typed array is returned even if reading the dimension
        // throws.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MSMusicCoverLayout, 0, 0)
        try {
            diskLeftOffset = typedArray.getDimensionPixelSize(R.styleable.MSMusicCoverLayout_child_left_offset, 15)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * The mCoverUrl parameter shadows the field, so this.mCoverUrl is the cached value and the
     * bare name is the new one.
     */
    fun changeState(mCoverUrl: String?, prepareState: MusicStoreAPI.PreparedState, playState: MusicStoreAPI.PlayState) {
        if (!inflateFinished) {
            return
        }
        cancelDiskAnim()
        coverDiskImage?.visibility = View.INVISIBLE
        when(playState) {
            MusicStoreAPI.PlayState.NORMAL -> {
                musicPlay?.visibility = View.GONE
                // Image level 0 is used in every state except prepared PLAY, which switches to
                // level 1.
                musicPlay?.setImageLevel(0)
                progressBar?.visibility = View.GONE
            }
            MusicStoreAPI.PlayState.PLAY -> {
                // While PREPARING, the play icon gives way to an indeterminate spinner and the
                // disk stays hidden. Any other prepared state shows the icon and the disk and
                // starts the disk animation.
                if (prepareState == MusicStoreAPI.PreparedState.PREPARING) {
                    musicPlay?.visibility = View.GONE
                    progressBar?.visibility = View.VISIBLE
                    progressBar?.isIndeterminate = true
                } else {
                    musicPlay?.visibility = View.VISIBLE
                    coverDiskImage?.visibility = View.VISIBLE
                    musicPlay?.setImageLevel(1)
                    progressBar?.visibility = View.GONE
                    diskAnimToRight()
                }
            }
            MusicStoreAPI.PlayState.PAUSE -> {
                musicPlay?.visibility = View.VISIBLE
                musicPlay?.setImageLevel(0)
                progressBar?.visibility = View.GONE
            }
            MusicStoreAPI.PlayState.STOP -> {
                musicPlay?.visibility = View.VISIBLE
                musicPlay?.setImageLevel(0)
                progressBar?.visibility = View.GONE
            }
        }
        // A null or empty URL shows the default cover and clears the cached URL.
        if (TextUtils.isEmpty(mCoverUrl)) {
            // Both the Glide request and setImageResource run; into() on the view also takes over
            // from any earlier request still loading into it.
            this.mCoverUrl = mCoverUrl
            val resId = R.drawable.music_store_ic_cd_cover_big
            Glide.with(context).load(mCoverUrl)
                    .placeholder(resId)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(dp2px(8f))))
                    .into(musicCover!!)
            musicCover?.setImageResource(resId)
        } else if (mCoverUrl != this.mCoverUrl) {
            this.mCoverUrl = mCoverUrl
            Glide.with(context).load(mCoverUrl)
                    .placeholder(R.drawable.music_store_ic_cd_cover_big)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(dp2px(8f))))
                    .into(musicCover!!)
        }

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        musicCover = findViewById(R.id.music_cover)
        musicPlay = findViewById(R.id.musicPlay)
        progressBar = findViewById(R.id.loading_progress)
        coverDiskImage = findViewById(R.id.music_cover_disk)
        inflateFinished = true
    }

    /**
     * Rounds to the nearest pixel; 8 dp at density 2.75 gives 22 + 0.5 = 22.5, truncated to 22.
     */
    private fun dp2px(dp: Float): Int {
        val metrics = resources.displayMetrics
        return (dp * metrics.density + 0.5f).toInt()
    }

}
