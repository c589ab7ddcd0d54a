/*
 * Declares what a preview presenter supplies and receives: music and audio paths, a video filter
 * wrapper, pause and resume of playback, and enter and exit animation callbacks.
 */
package com.vi.musicphotoalbum.presenter

import com.alrabex.gpuimagefilter.filter.VideoFilterWrapper
import com.vi.basesdk.pojo.MaterialItem

import kotlin.Pair

interface IPlanBPresenter {

    fun getMusicPath(): String
    fun getAudioFilePath(): String
    fun getVideoFilterWrapper(): VideoFilterWrapper

    fun isPreviewDetach(): Boolean

    fun pausePlay()

    fun resumePlay()

    fun onEnterAnimationStart()

    fun onEnterAimtaionEnd(position: Int)

    fun onExitAimtaionStart()

    fun onExitAnimationEnd()

    /**
     * Returns a pair of floats for the given material item.
     */
    fun getMusicVolume(material: MaterialItem): Pair<Float, Float>

    fun onVisibleForResume()
}
