/*
 * Shows a focus icon that fades in, pulses in size, and then hides itself once the pulse ends or
 * is cancelled. The animator set is built on the first startFocusAnimation call and reused after
 * that. Its listener controls visibility, so callers only call startFocusAnimation.
 */
package com.ixvera.bi.videoeditor.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.ixvera.bi.videoeditor.R

class CameraFocusAnimatorView : AppCompatImageView {
    private var animatorSet: AnimatorSet? = null

    constructor(context: Context):this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        setImageResource(R.drawable.video_editor_ic_focus)
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    fun startFocusAnimation() {
        if (animatorSet == null) {
            animatorSet = AnimatorSet()
            val alphaAnimator = ObjectAnimator.ofFloat(this, ALPHA, 0f, 1f)
            alphaAnimator.duration = 200

            val scaleXAnimator =
                ObjectAnimator.ofFloat(this, SCALE_X, 1f, 1.1f, 0.95f, 1f, 0.95f)
            scaleXAnimator.duration = 1200

            val scaleYAnimator =
                ObjectAnimator.ofFloat(this, SCALE_Y, 1f, 1.1f, 0.95f, 1f, 0.95f)
            scaleYAnimator.duration = 1200

            // Both before() calls are relative to the alpha animator, so the two scale animators
            // start together once the 200 ms fade-in ends, for 1400 ms in total.
            animatorSet!!.play(alphaAnimator).before(scaleXAnimator).before(scaleYAnimator)

            animatorSet!!.addListener(object: AnimatorListenerAdapter(){
                override fun onAnimationCancel(animation: Animator?) {
                    if (visibility == View.VISIBLE) {
                        visibility = View.GONE
                    }
                }
                override fun onAnimationEnd(animation: Animator?) {
                    if (visibility == View.VISIBLE) {
                        visibility = View.GONE
                    }
                }

                override fun onAnimationStart(animation: Animator?) {
                    if (visibility != View.VISIBLE) {
                        visibility = View.VISIBLE
                    }
                }
            })
        }
        // Cancelling a running set fires cancel and end, which hides the view. Start then fires
        // onAnimationStart and shows it again, so a repeat call restarts from the fade-in.
        animatorSet!!.cancel()
        animatorSet!!.start()
    }


}
