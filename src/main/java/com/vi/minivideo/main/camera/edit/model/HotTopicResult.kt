/*
 * Pairs a response status code with its hot topic list payload.
 */
package com.vi.minivideo.main.camera.edit.model

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class HotTopicResult(
        val code: Int,
        val data: HotTopicResultList
)
