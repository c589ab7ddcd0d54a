/*
 * Lays out where Venus resources are stored, checks whether extracted files and zips exist,
 * converts beans to and from database records, and saves two remote config flags to preferences.
 * Extracted files live under filesDir/venusResource/type/version, and zips live under external
 * files venusZip/type/md5. Beans that share an md5 therefore share a zip folder, while each
 * version gets its own folder. The type that assignModelTypes sets on API beans is one of these
 * path segments. The directory getters create their root folder when it is absent.
 */
package com.midaza.venus.util

import android.content.Context

import app.venus.VenusModelResponse
import com.google.gson.reflect.TypeToken
import com.dralavo.commonutil.util.PrefUtil
import com.dralavo.config.RemoteConfigCenter2
import com.dralavo.config.callback.ConfigChangeCallback
import com.bralevex.vfly.bean.VenusModelBean
import com.bralevex.vfly.bean.VenusModelData
import com.midaza.venus.db.VenusModelRecord
import app.json.JsonUtils
import logging.Logger

import java.io.File

internal object VenusResourceUtils  {

    /**
     * 获取文件存储根目录 filesDir/venusResource
     */
    @JvmStatic
    fun getResourceRootDir(context: Context): String {
        // The folder is created on every call if missing, so callers can write into the returned
        // path.
        return File(
            "${context.filesDir}${File.separator}venusResource"
        ).apply {
            if (!exists()) {
                mkdirs()
            }
        }.toString()
    }

    /**
     * 获取依赖资源的版本所在的文件夹
     * filesDir/venusResource/类型/version
     */
    @JvmStatic
    fun getVersionDirPath(context: Context, venusModelBean: VenusModelBean): String {
        return "${getResourceRootDir(context)}${File.separator}${venusModelBean.type}" +
                "${File.separator}${venusModelBean.version}"
    }

    /**
     * 获取压缩包文件存储根目录 外部存储的 files/venusZip
     */
    @JvmStatic
    fun getExternalZipDir(context: Context): String? {
        // getExternalFilesDir returns null when external storage is unavailable, and this method
        // then returns null too.
        val zipFilePfFile = context.getExternalFilesDir("venusZip")
        zipFilePfFile?.apply {
            if(!exists()){
                mkdirs()
            }
        }
        return zipFilePfFile?.toString()
    }

    /**
     * zip压缩包存储文件夹
     * 外部存储的 files/venusZip/类型/md5
     */
    @JvmStatic
    fun getZipDirPath(context: Context, venusModelBean: VenusModelBean): String =
        "${getExternalZipDir(context)}${File.separator}${venusModelBean.type}${File.separator}${venusModelBean.md5}"

    /**
     * Returns the text after the last separator. For example, "/a/b/1.0" has its last separator at
     * index 4, so the result is "1.0".
     */
    @JvmStatic
    fun getLastPathSegment(venusFileDir: String): String {

        var lastPathSegmentIndex: Int = venusFileDir.run {
            var result = -1
            var i = length - 1
            while (i >= 0) {
                if (get(i).toString() == File.separator) {
                    result = i
                    break
                }
                i--
            }
            result
        }

        // With no separator the index goes from -1 to 0 and the whole string is returned. A
        // trailing separator gives an empty string.
        lastPathSegmentIndex ++
        return venusFileDir.substring(lastPathSegmentIndex)
    }

    /**
     * Uses the same backward scan as getLastPathSegment, so it returns the part after the last
     * separator, or the whole path if there is none.
     */
    @JvmStatic
    fun getZipFileName(zipFilePath : String): String {

        var lastPathSegmentIndex: Int = zipFilePath.run {
            var result = -1
            var i = length - 1
            while (i >= 0) {
                if (get(i).toString() == File.separator) {
                    result = i
                    break
                }
                i--
            }
            result
        }

        lastPathSegmentIndex ++
        return zipFilePath.substring(lastPathSegmentIndex)
    }

    /**
     * 压缩包内的文件是否存在
     * @return [Boolean] 存在返回true 不存在返回 false
     */
    @JvmStatic
    fun isResourceValid(context: Context, venusModelBean: VenusModelBean): Boolean {

        // 1.是否存在Version文件夹
        val versionDirPath = getVersionDirPath(context, venusModelBean)
        if (!File(versionDirPath).exists()) {
            return false
        }

        // 2.其中文件数量是否和fileList中记录的一致
        val fileCountInVersion = File(versionDirPath).listFiles().size
        val totalFileCount = venusModelBean.fileList.size
        if (fileCountInVersion != totalFileCount) {
            Logger.log("VenusResourceUtils", "压缩包的文件个数和配置的维纳斯fileList文件个数不一致")
            return false
        }

        // 3.fileList中的每个文件是否存在
        venusModelBean.fileList.forEach { filename ->
            val file = File(versionDirPath, filename)
            // forEach is inline, so this return exits isResourceValid itself on the first missing
            // file.
            if (!file.exists()) {
                return false
            }
        }
        return true
    }

    /**
     * 判断压缩包存储文件夹是否存在
     * @param venusModelBean 维纳斯资源Bean对象
     * @return 存在返回true 不存在返回 false
     */
    @JvmStatic
    fun isZipDownloaded(context: Context, venusModelBean: VenusModelBean): Boolean {
        // Only checks that the md5 folder exists, not what is inside it.
        return File(getZipDirPath(context, venusModelBean)).exists()
    }

    /**
     * VenusModelBean转为数据库VenusModelRecord对象
     */
    @JvmStatic
    fun toModelRecord(venusModelBean: VenusModelBean): VenusModelRecord =
        VenusModelRecord(
            venusModelBean.type,
            venusModelBean.zipUrl,
            venusModelBean.md5,
            venusModelBean.version,
            JsonUtils.toJson(venusModelBean.fileList) // 由filelist的list<String>序列化为数据库的存储
        )

    /**
     * 数据库VenusModelRecord对象转为VenusModelBean
     */
    @JvmStatic
    fun fromModelRecord(venusModelRecord: VenusModelRecord): VenusModelBean =
        VenusModelBean(
            fileList = JsonUtils.fromJson(
                venusModelRecord.fileList ?: "[]"  /* 为null时按空列表解析 */,
                object : TypeToken<List<String?>?>() {}.type
            ) as MutableList<String>,
            md5 = venusModelRecord.md5,
            version = venusModelRecord.version,
            zipUrl = venusModelRecord.zipUrl,
            type = venusModelRecord.type
        )

    /**
     * 监听 reportVenusUpdateConfig 配置变化
     */
    class VenusUpdateConfigCallback : ConfigChangeCallback {

        // Reads the flag with a false default, saves it under report_update_config, then removes
        // this callback for that key, so it handles one change per registration.
        override fun keyChanged(valuse: String) {
            val config = RemoteConfigCenter2
            val reportUpdateConfig = config.getBoolean(
                "reportVenusUpdateConfig", false
            )
            Logger.info(TAG, "NeedReportUpdateConfig $reportUpdateConfig")
            saveUpdateConfigFlag(reportUpdateConfig)
            config.removeCallback("reportVenusUpdateConfig", this)
        }
    }

    /**
     * 监听 reportUpdateConfigFail 配置变化
     */
    class VenusConfigFailCallback : ConfigChangeCallback {

        /**
         * Follows the same read, save and remove steps, for reportUpdateConfigFail saved under
         * report_config_fail.
         */
        override fun keyChanged(valuse: String) {
            val config = RemoteConfigCenter2
            val reportConfigFail = config.getBoolean(
                "reportUpdateConfigFail", false
            )
            Logger.info(TAG, "NeedReportConfigFail $reportConfigFail")
            saveConfigFailFlag(reportConfigFail)
            config.removeCallback("reportUpdateConfigFail", this)
        }
    }

    /**
     * 服务端配置中心监听器注册
     */
    fun registerConfigListeners() {
        // Each call registers new callback instances, and each instance removes itself after its
        // first key change.
        val oneConfig = RemoteConfigCenter2
        // 1.维纳斯大配置监听
        oneConfig.addCallback(
            "reportVenusUpdateConfig",
            VenusUpdateConfigCallback()
        )
        // 2.api更新失败监听
        oneConfig.addCallback(
            "reportUpdateConfigFail",
            VenusConfigFailCallback()
        )
    }

    /**
     * The preference key differs from the remote config key it mirrors.
     */
    private fun saveUpdateConfigFlag(reportUdpateConfig: Boolean) {
        PrefUtil.putBoolean(
            "report_update_config",
            reportUdpateConfig
        )
    }

    private fun saveConfigFailFlag(reportUpdateConfigFail: Boolean) {
        PrefUtil.putBoolean(
            "report_config_fail",
            reportUpdateConfigFail
        )
    }


    /**
     * 为每个类标资源配置type类型标识
     */
    fun VenusModelResponse?.assignModelTypes(): VenusModelResponse? {
        // A null response or null data leaves the response untouched. Otherwise every bean in each
        // non-null category list gets that category's name as its type.
        val venusModelData: VenusModelData? = this?.data
        val isnotnull = null != venusModelData
        Logger.debug(TAG, "null != venusModelData: $isnotnull")
        venusModelData?.run {
            /**
             * 遍历api获取的资源，对所有的类别都赋予类型标签
             */
            clothes?.forEach { it.type = "clothes" }
            hair?.forEach { it.type = "hair" }
            head?.forEach { it.type = "head" }
            segment?.forEach { it.type = "segment" }
            segmentVideo?.forEach { it.type = "segmentVideo" }
            sky?.forEach { it.type = "sky" }
            venus?.forEach { it.type = "venus" }
            catDog?.forEach { it.type = "catDog" }
            comic?.forEach { it.type = "comic" }
            cartoon?.forEach { it.type = "cartoon" }
        }
        // Returns the same object, changed in place, so the call can be chained.
        return this
    }

    private const val TAG = "VenusResourceUtils"
}
