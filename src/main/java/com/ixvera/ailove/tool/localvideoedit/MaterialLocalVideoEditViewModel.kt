/*
 * Sends statistics events for the local video edit flow, such as preview, click, progress, edit,
 * apply, export and save, and computes a checksum over the local video edit cache directory.
 * Report methods that take a MaterialItem return at once when it is null, then fill numbered keys
 * into a Property or map and send them under an event id pair. reportSaveSuccess chains several
 * steps: an export-time map event, the two empty callbacks, a success event, then
 * reportMaterialExport and reportMaterialView. Several reports read the position from
 * MaterialEditActivity's static edit item holder, so key2 depends on that holder being set.
 */
package com.ixvera.ailove.tool.localvideoedit

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import com.vi.basesdk.pojo.MaterialItem
import com.vi.basesdk.util.AppCacheFileUtil
import com.vi.utils.HiidoReporter
import com.ixvera.ailove.statistics.StatisticsUtil
import com.ixvera.ailove.tool.MaterialEditActivity
import com.ixvera.ailove.utils.DeviceInfo
import com.belvoza.hiidostatis.api.HiidoSDK
import com.belvoza.hiidostatis.defs.obj.Property
import app.AppContext
import logging.Logger
import java.util.HashMap

class MaterialLocalVideoEditViewModel(application: Application) : AndroidViewModel(application) {
    private val logTag = "MaterialLocalVideoEdit"

    /**
     * 素材保存成功后的回调，当前为空实现
     */
    fun onMaterialSaved(materialId: String, hasCache: Boolean) {}

    /**
     * 由缓存目录下各文件名哈希值与文件长度按位与后累加得到的校验值
     */
    fun getCacheSize(): Long {
        var size: Long = 0
        val resourceDir = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LOCALVIDEOEDIT)
        // Only an existing directory is scanned; a null, missing or plain-file path leaves the
        // result at 0.
        if (resourceDir != null && resourceDir.exists() && !resourceDir.isFile) {
            val child = resourceDir.listFiles()
            // listFiles returns null on an I/O error; that case and an empty directory both return
            // 0 without logging.
            if (child != null && child.isNotEmpty()) {
                for (file in child) {
                    // The Int AND is taken first and then added to the Long. For example, a name
                    // hash of 12 (1100b) and a length of 10 (1010b) add 8. Lengths over Int range
                    // are truncated by toInt.
                    size += file.name.hashCode() and file.length().toInt()
                }
                Logger.infoFormat(logTag, "Resource %s HashCode: %d", resourceDir.name, size)
            }
        }
        return size
    }

    /**
     * 视频导出结束后的回调，当前为空实现
     */
    fun onMaterialExported(materialId: String, costTime: Int) {}

    /**
     * 当前为空实现
     */
    fun onMaterialChanged(materialId: String?) {}

    fun reportPreviewResult(mi: MaterialItem?, isPresent: Boolean) {
        if (mi == null) {
            return
        }

        // key2 is fixed at "0", and key6 is "1" only when isPresent is true.
        val property = Property().apply {
            putString("key1", mi.bi_id)
            putString("key2", "0")
            putString("key3", mi.dispatchId)
            putString("key4", mi.strategy)
            putString("key5", mi.score.toString())
            putString("key6", if (isPresent) "1" else "0")
            putString("key7", mi.sourceFromStatistic)
        }
        HiidoReporter.reportEventWithProperty("13501", "0004", property)
    }

    fun reportMaterialClick(mi: MaterialItem?) {
        if (mi == null) {
            return
        }

        // Unlike the preview event, key6 is left unset here, while key7 still carries the
        // statistic source.
        val property = Property().apply {
            putString("key1", mi.bi_id)
            putString("key2", "0")
            putString("key3", mi.dispatchId)
            putString("key4", mi.strategy)
            putString("key5", mi.score.toString())
            putString("key7", mi.sourceFromStatistic)
        }
        HiidoReporter.reportEventWithProperty("13401", "0003", property)
    }

    fun reportMaterialProgress(mi: MaterialItem?, progress: Int) {
        if (mi == null) {
            return
        }

        // In the progress event, key6 holds the source and key7 the progress. This is the reverse
        // of the preview event's layout.
        val property = Property().apply {
            putString("key1", mi.bi_id)
            putString("key2", "0")
            putString("key3", mi.dispatchId)
            putString("key4", mi.strategy)
            putString("key5", mi.score.toString())
            putString("key6", mi.sourceFromStatistic)
            putString("key7", progress.toString())
        }
        HiidoReporter.reportEventWithProperty("13401", "0007", property)
    }

    fun reportSaveSuccess(mi: MaterialItem?, mStartTime: Long, saveFrom: Int) {
        if (mi == null) {
            return
        }

        // mStartTime must come from SystemClock.elapsedRealtime for this difference in
        // milliseconds to be meaningful.
        val spendTime = SystemClock.elapsedRealtime() - mStartTime
        val map: MutableMap<String, String> = HashMap<String, String>()

        map["material_id"] = mi.bi_id
        map["device_model"] = DeviceInfo.getModel()
        // Integer division truncates, so 2500 ms is reported as "2".
        map["spend_time"] = (spendTime / 1000).toString()
        StatisticsUtil.reportEventWithMap("MaterialLocalVideoExportSpendTime", map)

        // Both callbacks are empty, so these calls currently have no effect.
        onMaterialSaved(mi.bi_id, true)
        onMaterialExported(mi.bi_id, (spendTime / 1000).toInt())

        StatisticsUtil.reportEvent(
            "MaterialLocalVideoSaveSuccess",
            mi.bi_id
        )
        // The export event receives spendTime in milliseconds (2500 gives "2500"), not the
        // truncated seconds used above.
        reportMaterialExport(mi, spendTime, saveFrom)
        reportMaterialView(mi)
    }

    fun reportMaterialExport(mi: MaterialItem?, spendTime: Long, from: Int) {
        if (mi == null) {
            return
        }

        val property = Property().apply {
            // Uses biIdOrMateriaId rather than bi_id, like reportMaterialView.
            putString("key1", mi.biIdOrMateriaId)
            val holder: EditItemHolder? = MaterialEditActivity.getEditItemHolder()
            // key2 is omitted entirely when no edit item holder is set, instead of defaulting to
            // "0".
            if (holder != null) putString("key2", holder.getPosition().toString())
            putString("key3", mi.dispatchId)
            putString("key4", mi.strategy)
            putString("key5", mi.score.toString())
            putString("key6", spendTime.toString())
            putString("key7", from.toString())
            putString("key8", "1")
            putString("key9", mi.sourceFromStatistic)
            putString("key10", "0")
            putString("key11", "0")
        }
        HiidoReporter.reportEventWithProperty("13501", "0005", property)
    }

    fun reportMaterialEdit(mi: MaterialItem?, isPureVideo: Boolean) {
        if (mi == null) {
            return
        }

        val property = Property().apply {
            putString("key1", mi.bi_id)
            MaterialEditActivity.getEditItemHolder()?.let {
                putString("key2", it.getPosition().toString())
            }
            putString("key3", mi.dispatchId)
            putString("key4", mi.strategy)
            putString("key5", mi.score.toString())
            putString("key6", mi.sourceFromStatistic)
            putString("key7", "")
            // "2" marks a pure video and "1" anything else; reportEditEntry uses the same coding.
            putString("key8", if (isPureVideo) "2" else "1")
            // key9 comes from the item's sourceFrom here, while reportEditEntry takes it from its
            // own from argument.
            putString("key9", mi.sourceFrom.toString())
            putString("key10", "0")
            putString("key11", "0")
        }
        HiidoReporter.reportEventWithProperty("13501", "0006", property)
    }

    fun reportMaterialApply(mi: MaterialItem?) {
        if (mi == null) {
            return
        }

        val property = Property().apply {
            putString("key1", mi.bi_id)
            putString("key2", "0")
            putString("key3", mi.dispatchId)
            putString("key4", mi.strategy)
            putString("key5", mi.score.toString())
            putString("key6", mi.sourceFromStatistic)
        }
        HiidoReporter.reportEventWithProperty("13401", "0008", property)
    }

    fun reportEditEntry(mi: MaterialItem?, isPureVideo: Boolean, from: Int) {
        if (mi == null) return

        val map = HashMap<String, String>().apply {
            put("key1", mi.bi_id)
            put("key2", "0")
            put("key3", mi.dispatchId)
            put("key4", mi.strategy)
            put("key5", mi.score.toString())
            put("key6", mi.sourceFromStatistic)
            put("key7", "")
            put("key8", if (isPureVideo) "2" else "1")
            put("key9", from.toString())
            put("key10", "0")
            put("key11", "0")
        }
        // Carries the same key layout as the edit event but is sent as a plain params map under
        // "0008".
        HiidoReporter.reportEventWithParams("13501", "0008", map)
    }

    fun reportTransferSize(size: Float) {
        val property = Property()
        val holder = MaterialEditActivity.getEditItemHolder()

        // Returns when either the holder or its item is null. Each later read calls
        // getMaterialItem again rather than keeping the first result.
        if (holder?.getMaterialItem() == null) return
        property.putString("key1", holder.getMaterialItem()!!.bi_id)
        property.putString("key2", "" + holder.getPosition())
        property.putString("key3", holder.getMaterialItem()!!.dispatchId)
        property.putString("key4", holder.getMaterialItem()!!.strategy)
        property.putString("key5", holder.getMaterialItem()!!.score.toString())
        // The float is scaled and printed with Float.toString, so 1.5f becomes "1536.0".
        property.putString("key6", (size * 1024).toString())
        property.putString("key7", holder.getMaterialItem()!!.sourceFromStatistic)

        HiidoReporter.reportEventWithProperty("13401", "0009", property)
    }

    fun reportSaveTimeCost(size: Float, startTime: Long) {
        val data = MaterialEditActivity.getEditItemHolder()
        if (data?.getMaterialItem() != null) {
            val property = Property()
            property.putString("key1", data.getMaterialItem()!!.bi_id)
            property.putString("key2", "" + data.getPosition())
            property.putString("key3", data.getMaterialItem()!!.dispatchId)
            property.putString("key4", data.getMaterialItem()!!.strategy)
            property.putString("key5", data.getMaterialItem()!!.score.toString())
            property.putString(
                "key6",
                (size * 1024).toString()
            )
            // Milliseconds elapsed since startTime, on the elapsedRealtime clock.
            property.putString("key7", (SystemClock.elapsedRealtime() - startTime).toString())
            property.putString("key8", data.getMaterialItem()!!.sourceFromStatistic)

            // Sent through HiidoSDK.reportTimesEvent with the application context, not through
            // HiidoReporter as the other events are.
            HiidoSDK.instance().reportTimesEvent(AppContext.getContext(), "13401", "0004", property)
        }
    }

    fun reportMaterialView(mi: MaterialItem?) {
        if (mi == null) {
            return
        }

        val map = HashMap<String, String>()
        // key2 and key3 are fixed at "0" and key4 at "2".
        map["key1"] = mi.biIdOrMateriaId
        map["key2"] = "0"
        map["key3"] = "0"
        map["key4"] = "2"

        HiidoReporter.reportEventWithParams("13901", "0016", map)
    }

}
