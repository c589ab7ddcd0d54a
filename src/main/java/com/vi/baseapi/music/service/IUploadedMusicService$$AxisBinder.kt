/*
 * Axis provider for IUploadedMusicService: every buildAxisPoint call ignores clazz and returns a
 * new UploadedMusicServiceImpl.
 */
package com.vi.baseapi.music.service

import app.music.UploadedMusicServiceImpl

import tv.athena.core.axis.AxisProvider

class `IUploadedMusicService$$AxisBinder` : AxisProvider<IUploadedMusicService> {

    override fun buildAxisPoint(clazz: Class<IUploadedMusicService>): IUploadedMusicService {
        return UploadedMusicServiceImpl()
    }
}
