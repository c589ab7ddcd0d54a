/*
 * Immutable record of one hot topic: id, name, participation counts, description, jump command and
 * publisher.
 */
package com.vi.minivideo.main.camera.edit.model

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class HotTopicInfo(
        val id: Long,
        val name: String?,
        val userCount: Int,
        val workCount: Int,
        val description: String?,
        val jumpCommand: String?,
        val publisher: User?
)
