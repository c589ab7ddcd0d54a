/*
 * Deletes and downloads Venus resources on disk, taking every path from VenusResourceUtils.
 * Deleting always removes the extracted version directory. It keeps the zip directory whenever
 * totalList holds any bean with the same md5, because zips are stored by type and md5. Downloading
 * passes the bean's paths, type, URL and progress to VenusUnzipTask and returns the result of
 * extract.
 */
package com.midaza.venus.util

import android.content.Context

import app.venus.VenusResult
import com.dralavo.commonutil.util.MediaTypeUtil
import com.bralevex.vfly.bean.VenusModelBean
import venus.config.VenusConfigHolder
import venus.download.VenusUnzipTask

import java.io.File

object VenusFileUtils {

/**
 * 删除资源的解压目录；
 * 若 [totalList] 中没有与 [venusModelBean] 相同md5的资源，同时删除zip压缩包目录
 * @param totalList 所有文件列表
 */
internal fun deleteVenusFiles(venusModelBean: VenusModelBean, totalList: List<VenusModelBean>?) {

    // A null totalList gives a null subList, which counts as empty below, so the zip directory is
    // then deleted.
    val subList = totalList?.filter {
        it.md5 == venusModelBean.md5
    }
    val versionDirPath = File(VenusResourceUtils.getVersionDirPath(VenusConfigHolder.context, venusModelBean))
    MediaTypeUtil.deleteFile(versionDirPath)
    // 文件目录 /getVersionDirPath
    if (subList.isNullOrEmpty()) {
        val zipDirPath = File(VenusResourceUtils.getZipDirPath(VenusConfigHolder.context, venusModelBean))
        MediaTypeUtil.deleteFile(zipDirPath)
        // zip压缩包目录 /getZipDirPath
    }
}

/**
 * 下载资源
 */
internal suspend fun downloadVenusModel(
    context: Context,
    bean: VenusModelBean
): VenusResult? = bean.run {
    // The zip directory is keyed by type and md5, and the unpack directory by type and version.
    startDownloadTask(
        VenusResourceUtils.getZipDirPath(context, this),
        VenusResourceUtils.getVersionDirPath(context, this),
        type,
        zipUrl,
        progress
    )
}

internal suspend fun startDownloadTask(
    zipFilePath : String,
    venusFileDir: String,
    venusType: String,
    url: String,
    curProgress: Float
): VenusResult? = VenusUnzipTask(
    zipFilePath,
    venusFileDir,
    venusType,
    url,
    curProgress
).extract()
}
