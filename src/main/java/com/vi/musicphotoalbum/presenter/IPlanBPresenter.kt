package com.vi.musicphotoalbum.presenter

import com.alrabex.gpuimagefilter.filter.PolicyUrls
import com.vi.basesdk.pojo.MaterialItem

import kotlin.Pair

interface IPlanBPresenter {

    val musicPath: String
    val audioFilePath: String
    val videoFilterWrapper: PolicyUrls

    val isPreviewDetach: Boolean

    fun pausePlay()

    fun resumePlay()

    fun onEnterAnimationStart()

    fun onEnterAimtaionEnd(position: Int)

    fun onExitAimtaionStart()

    fun onExitAnimationEnd()

    /**
     * Returns two Float volume values for the given material as a kotlin Pair.
     */
    fun getMusicVolume(material: MaterialItem): Pair<Float, Float>

    fun onVisibleForResume()
}
