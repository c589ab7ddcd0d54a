/*
 * Describes a topic publisher: numeric uid, nickname and two optional avatar URLs.
 */
package com.vi.minivideo.main.camera.edit.model

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class User(
        val uid: Long,
        val nickName: String?,
        val avatarUrl: String?,
        val hdAvatarUrl: String?
)
