/*
 * Merges the newest server model for each known type into the current map, writing each change to
 * the table. A type is adopted when it has no current entry, replaced when the server offers a
 * higher version, and left alone when the server version is equal, lower, or below the type's
 * minimum. A replacement is parked in pendingUpdateMap instead when the current model is fully
 * loaded, the server list still contains the current version, and the new one has not reached
 * DOWNLOAD_SUCCESS. The maps passed in are kept for later reads through getCurVenusModelMap.
 */
package com.midaza.venus.handler

import app.venus.VenusVersion
import com.bralevex.vfly.bean.VenusModelBean
import com.bralevex.vfly.bean.VenusModelStatus
import com.bralevex.vfly.bean.VenusModelType
import com.midaza.venus.db.VenusModelDao
import com.midaza.venus.util.VenusFileUtils
import com.midaza.venus.util.VenusResourceUtils
import venus.segment.VENUS_MINI_VERSION

import java.util.Collections

/**
 * 负责更新当前使用的venus model信息
 */
class VenusModelUpdater(private val venusModelDao: VenusModelDao) {

    /** 当前使用的model 数据map */
    private var curVenusModelMap: MutableMap<String, VenusModelBean>? = null

    /** 新版本的model 数据map */
    private var newVenusModelMap: Map<String, List<VenusModelBean>>? = null

    /**
     * 标记更新模型的集合，适用于上一版本为ready完成态，下一版本不是downloaded或者validate后续状态
     */
    val pendingUpdateMap: MutableMap<String, VenusModelBean> =
        Collections.synchronizedMap(HashMap<String, VenusModelBean>())

    /** 声明更新  当前使用的model 和 新model数据，比较两者的版本号，需要更新或者不需要更新 */
    fun updateVenusModelMap(
        curVenusModelMap: MutableMap<String, VenusModelBean>,
        newVenusModelMap: Map<String, List<VenusModelBean>>
    ) {
        for (key in VenusModelType.ALL) {
            val curModelBean = curVenusModelMap[key]
            val venusModelBeans = newVenusModelMap[key]
            if (venusModelBeans.isNullOrEmpty()) {
                continue
            }

            var hadVersion = VENUS_MINI_VERSION[key].takeIf { it != null } ?: "1.0"
            // Relies on the server list being sorted with the newest version first; the other
            // entries are only scanned for one matching the current version.
            val venusModelBean = venusModelBeans[0]  //每种类型类型的第一个才是最新版本

            if (
                VenusVersion(venusModelBean.version)
                    .compareTo(VenusVersion(hadVersion)) >= 0
            ) {
                // A type with no current entry takes the newest bean directly and gets a new row.
                if (curModelBean == null) {
                    curVenusModelMap[key] = venusModelBean
                    venusModelDao?.insert(VenusResourceUtils.toModelRecord(venusModelBean))
                } else {
                    // Equal or lower server versions leave the current bean and its row untouched.
                    if (VenusVersion(venusModelBean.version)
                            .compareTo(VenusVersion(curModelBean.version)) > 0
                    ) {

                        // Collects server entries whose version equals the current one; a
                        // non-empty result means the current version is still listed by the
                        // server.
                        var equalSelVersionMatchZipBean: MutableList<VenusModelBean> =
                            ArrayList<VenusModelBean>()
                        for (venusModelBean1 in venusModelBeans) {
                            if (venusModelBean1.version.equals(curModelBean.version)) {
                                equalSelVersionMatchZipBean.add(venusModelBean1)
                            }
                        }

                        //当前版本已就绪而新版本尚未下载完成时，暂存到待更新集合
                        if (!equalSelVersionMatchZipBean.isEmpty() &&
                            curModelBean!!.status == VenusModelStatus.STATUS_HAD_LOADED &&
                            venusModelBean.status < VenusModelStatus.STATUS_DOWNLOAD_SUCCESS
                        ) {
                            // The current bean and its row stay unchanged; only the pending map
                            // records the newer bean, keyed by type.
                            pendingUpdateMap[key] = venusModelBean
                        } else {
                            //更新，更新前删除旧模型的文件
                            VenusFileUtils.deleteVenusFiles(
                                curModelBean,
                                newVenusModelMap[key]
                            )
                            // Old files are deleted before the map and the row switch to the new
                            // bean, and the whole server list for the type is passed to
                            // deleteVenusFiles.
                            curVenusModelMap[key] = venusModelBean
                            venusModelDao.update(
                                VenusResourceUtils.toModelRecord(
                                    venusModelBean
                                )
                            )
                        }
                    }
                }
            }
        }
        // This is the caller's own map, mutated above, so the caller and getCurVenusModelMap see
        // the same entries.
        this.curVenusModelMap = curVenusModelMap
        this.newVenusModelMap = newVenusModelMap
    }

    fun getCurVenusModelMap(): Map<String, VenusModelBean>? {
        return curVenusModelMap
    }
}
