package com.ixvera.flowimage.util

import android.media.MediaPlayer
import android.view.View
import androidx.lifecycle.LifecycleOwner

/**
 * The views and player of the flow-image preview that startPreview (StartPreview.kt) animates stage
 * by stage; each animation calls its end action when it finishes.
 */
class PreviewAnimatorUtil(
    val lifecycleOwner: LifecycleOwner,
    val previewLayout: View,
    val imageView: View,
    val tipsTextView: View,
    val videoImageView: View,
    val controller: MediaPlayer,
) {
    fun animateImage(view: View, endAction: () -> Unit) {
        view.scaleX = 0f
        view.scaleY = 0f
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).withEndAction { endAction() }.start()
    }

    /** Enlarges the text into view, or shrinks it away. */
    fun animateText(view: View, enlarge: Boolean, endAction: () -> Unit) {
        val scale = if (enlarge) 1f else 0f
        view.visibility = View.VISIBLE
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION).withEndAction { endAction() }.start()
    }

    fun hide(view: View, animated: Boolean) {
        if (animated) {
            view.animate().alpha(0f).setDuration(DURATION).start()
        } else {
            view.alpha = 0f
        }
    }

    private companion object {
        const val DURATION = 300L
    }
}

/** Last stage of the preview: the preview layer goes and the video plays. */
internal fun videoEndAction(
    previewAnimatorUtil: PreviewAnimatorUtil,
    playVideo: () -> Unit,
    playAnimatorEnd: () -> Unit,
) {
    previewAnimatorUtil.hide(previewAnimatorUtil.videoImageView, false)
    previewAnimatorUtil.previewLayout.visibility = View.GONE
    playVideo()
    playAnimatorEnd()
}
