/*
 * Holds the hot topics carried inside a HotTopicResult.
 */
package com.vi.minivideo.main.camera.edit.model

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class HotTopicResultList(
        val list: List<HotTopicInfo>
)
