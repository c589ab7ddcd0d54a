/*
 * Shows a focus icon and plays a short focus pulse on it. The first playFocusAnimation call builds
 * one AnimatorSet, which is kept in animatorSet and reused, so its listener is attached only once.
 * The set fades the view in over 200 ms and then scales X and Y together for 1200 ms. The listener
 * makes the view VISIBLE on start and GONE on end or cancel, so the icon is visible only while it
 * pulses.
 */
package com.vi.baseui.animatorview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.vi.baseui.R

class CameraFocusAnimatorView : ImageView {

    private var animatorSet: AnimatorSet? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        setImageResource(R.drawable.icon_focus)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    public fun playFocusAnimation() {
        if (animatorSet == null) {
            animatorSet = AnimatorSet()

            var alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f)
            alphaAnimator.duration = 200

            // The five scale keyframes 1, 1.1, 0.95, 1, 0.95 are spread evenly over 1200 ms,
            // giving 300 ms per step, and the view ends at 0.95.
            var scaleXAnimator = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 1.1f, 0.95f, 1f, 0.95f)
            scaleXAnimator.duration = 1200
            var scaleYAnimator = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 1.1f, 0.95f, 1f, 0.95f)
            scaleYAnimator.duration = 1200

            // Both before() calls are relative to the alpha animator, so the two scale animators
            // start together when the fade ends.
            animatorSet!!.play(alphaAnimator).before(scaleXAnimator).before(scaleYAnimator)
            animatorSet!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    if (visibility == VISIBLE) {
                        visibility = GONE
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (visibility == VISIBLE) {
                        visibility = GONE
                    }
                }

                override fun onAnimationStart(animation: Animator) {
                    if (visibility != VISIBLE) {
                        visibility = VISIBLE
                    }
                }
            })
        }

        // Cancelling first ends any pass in progress, and its listener hides the view. Then start
        // runs the pulse again from the fade instead of overlapping the old pass.
        animatorSet!!.cancel()
        animatorSet!!.start()
    }

}
