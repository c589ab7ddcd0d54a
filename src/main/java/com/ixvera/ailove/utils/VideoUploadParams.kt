/*
 * Holds an upload's file, optional listener and observe scheduler, while result, cover and
 * resultStr start null and can be set later.
 */
package com.ixvera.ailove.utils

import com.dralavo.commonutil.fileloader.IDownloadListener

import io.reactivex.Scheduler

import java.io.File

internal data class VideoUploadParams(
    val file: File,
    val listener: IDownloadListener?,
    val observeScheduler: Scheduler,
    var result: VideoUploadResult? = null,
    var cover: File? = null,
    var resultStr: String? = null
)
