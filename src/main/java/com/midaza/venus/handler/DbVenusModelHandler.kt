/*
 * Loads the stored model records, drops those below their type's minimum version, and rebuilds
 * each kept bean's download status from the files on disk. It then prunes the resource root:
 * entries for unknown types, version folders other than the current one, and zip entries other
 * than the current md5. It reaches the table only through the DAO given to its constructor and
 * reaches disk through VenusResourceUtils, VenusFileUtils and MediaTypeUtil.
 */
package com.midaza.venus.handler

import app.venus.VenusVersion
import com.dralavo.commonutil.util.MediaTypeUtil
import com.bralevex.vfly.bean.VenusModelBean
import com.bralevex.vfly.bean.VenusModelStatus
import com.bralevex.vfly.bean.VenusModelType
import com.midaza.venus.db.VenusModelDao
import com.midaza.venus.util.VenusFileUtils
import com.midaza.venus.util.VenusResourceUtils
import logging.Logger
import venus.config.VenusConfigHolder
import venus.segment.VENUS_MINI_VERSION

import java.io.File

class DbVenusModelHandler(private val venusModelDao: VenusModelDao) {

    private val logTag = "DbVenusModelHandler"
    private val modelCache: MutableMap<String, VenusModelBean> = HashMap()

    /**
     * Status is only raised here: a valid unpacked resource gives HAD_LOADED with progress 1.0, a
     * downloaded zip alone gives DOWNLOAD_SUCCESS with 0.85, and otherwise the bean keeps whatever
     * status fromModelRecord gave it.
     */
    private fun refreshDownloadStatus(curVenusModelBean: VenusModelBean) {
        if (VenusResourceUtils.isResourceValid(
                VenusConfigHolder.context,
                curVenusModelBean
            )
        ) {
            curVenusModelBean.status = VenusModelStatus.STATUS_HAD_LOADED
            curVenusModelBean.progress = 1.0f
        } else {
            if (VenusResourceUtils.isZipDownloaded(
                    VenusConfigHolder.context,
                    curVenusModelBean
                )
            ) {
                curVenusModelBean.status = VenusModelStatus.STATUS_DOWNLOAD_SUCCESS
                curVenusModelBean.progress = 0.85f
            }
        }
    }

    /**
     * The DAO is called directly with no dispatcher switch, so the caller's thread does all the
     * database and file work; the final log records which thread that was.
     */
    suspend fun initAndSyncCurVenusModel(): MutableMap<String, VenusModelBean> {
        val curModelMap = HashMap<String, VenusModelBean>()
        val venusModelRecords = venusModelDao.loadAll()
        // With no rows the method returns an empty map and skips all the file cleanup below.
        if (venusModelRecords.isNullOrEmpty()) {
            return curModelMap
        }
        //低于该类型最低版本的记录会被删除
        for (record in venusModelRecords) {
            val bean = VenusResourceUtils.fromModelRecord(record)
            // Types absent from VENUS_MINI_VERSION default to a minimum of "1.0"; a record
            // comparing at or above the minimum is kept, anything below has its files deleted and
            // its row removed.
            var hadVersion = VENUS_MINI_VERSION[bean.type].takeIf { it != null } ?: "1.0"
            if (
                VenusVersion(bean.version)
                    .compareTo(VenusVersion(hadVersion)) >= 0
            ) {
                refreshDownloadStatus(bean)
                curModelMap[bean.type] = bean
            }else{
                Logger.debug(logTag, "venusType:" + bean.type + " 需要不低于 "+hadVersion+" 版本")
                VenusFileUtils.deleteVenusFiles(bean,null)
                venusModelDao?.delete(record)
            }
        }

        // 删除无用的类型目录
        val rootDir = File(VenusResourceUtils.getResourceRootDir(VenusConfigHolder.context))
        // Any entry directly under the resource root whose name is not one of the known type names
        // is deleted, whether file or directory.
        val allTypes = VenusModelType.ALL.toList()
        val itemFiles = rootDir.listFiles { _, name ->
            name != null && !allTypes.contains(name)
        }

        itemFiles?.forEach { itemFile ->
            itemFile?.let {
                MediaTypeUtil.deleteFile(it)
            }
        }

        // 删除无效文件
        curModelMap.values.forEach { bean ->
            val typeDir = File(
                VenusResourceUtils.getResourceRootDir(VenusConfigHolder.context) + File.separator + bean.type
            )
            // Zips live under a separate external directory, grouped per type and then named by
            // md5 rather than by version.
            val zipDir = File(
                VenusResourceUtils.getExternalZipDir(VenusConfigHolder.context) + File.separator + bean.type
            )
            // Example: for type hair at version 2.0 with md5 abc, the hair folder under the
            // resource root keeps only 2.0 and the hair folder under the zip directory keeps only
            // abc.
            if (typeDir.exists()) {
                typeDir.listFiles { _, name ->
                    name != null && name != bean.version
                }?.forEach { staleFile ->
                    staleFile?.let {
                        MediaTypeUtil.deleteFile(it)
                    }
                }
            }
            if (zipDir.exists()) {
                zipDir.listFiles { _, name ->
                    name != null && name != bean.md5
                }?.forEach { staleZip ->
                    staleZip?.let {
                        MediaTypeUtil.deleteFile(it)
                    }
                }
            }
        }
        Logger.debug(logTag, "initAndSyncCurVenusModel Thread:" + Thread.currentThread())
        return curModelMap
    }

}
