/*
 * Runs a preview as one chain of animations on the views and controller held by a
 * PreviewAnimatorUtil: the image, then the tips text enlarging, a pause, the text shrinking, then
 * the video image. Each step is started inside the trailing lambda of the step before it, so the
 * order is fixed by nesting and not by timing.
 */
package com.ixvera.flowimage.util

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private fun startPreview(
    previewAnimatorUtil: PreviewAnimatorUtil,
    playVideo: () -> Unit,
    playAnimatorEnd: () -> Unit,
) {
    //恢复原样
    previewAnimatorUtil.previewLayout.visibility = View.VISIBLE
    previewAnimatorUtil.imageView.alpha = 1f
    //图片
    previewAnimatorUtil.animateImage(
        previewAnimatorUtil.imageView,
    ) {
        previewAnimatorUtil.hide(
            previewAnimatorUtil.imageView,
            false,
        )
        //放大
        previewAnimatorUtil.animateText(
            previewAnimatorUtil.tipsTextView,
            true,
        ) {
            // The coroutine lets the 1200 ms delay suspend without blocking, and lifecycleScope
            // drops the rest of the chain once the owner is destroyed.
            previewAnimatorUtil.lifecycleOwner.lifecycleScope.launch {
                previewAnimatorUtil.controller.prepare()
                delay(1200L)
                //缩小
                previewAnimatorUtil.animateText(
                    previewAnimatorUtil.tipsTextView,
                    false,
                ) {
                    previewAnimatorUtil.lifecycleOwner.lifecycleScope.launch {
                        previewAnimatorUtil.videoImageView.alpha = 1f
                        previewAnimatorUtil.animateImage(
                            previewAnimatorUtil.videoImageView,
                        ) {
                            // startPreview never calls playVideo or playAnimatorEnd itself; both
                            // are handed on here to videoEndAction.
                            videoEndAction(
                                previewAnimatorUtil,
                                playVideo,
                                playAnimatorEnd,
                            )
                        }
                    }
                }
            }
        }
    }
}
