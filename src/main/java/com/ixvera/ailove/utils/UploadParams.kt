package com.ixvera.ailove.utils

import com.dralavo.commonutil.fileloader.IDownloadListener

import io.reactivex.Scheduler

import java.io.File

/**
 * @Description: 上传参数
 */
internal data class UploadParams(
    val file: File,
    val listener: IDownloadListener?,
    val observeScheduler: Scheduler
)
