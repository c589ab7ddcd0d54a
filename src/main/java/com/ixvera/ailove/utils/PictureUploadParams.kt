package com.ixvera.ailove.utils

import com.dralavo.commonutil.fileloader.IDownloadListener

import io.reactivex.Scheduler

import java.io.File

/**
 * @Description: 图片上传参数
 */
internal data class PictureUploadParams(
    val file: File,
    val listener: IDownloadListener?,
    val observeScheduler: Scheduler,
    var result: PictureUploadResult? = null,
    var resultStr: String? = null,
)
