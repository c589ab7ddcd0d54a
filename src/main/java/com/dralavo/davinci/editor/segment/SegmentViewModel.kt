/*
 * Builds mask files for SegmentItem pictures, tracks the item list and the selected item, and cuts
 * pictures out along their masks. generateMask makes a general mask and generateHeadMask makes a
 * head mask. Both run on the IO dispatcher in viewModelScope and post a status code to a fresh
 * LiveData: 0 saved, 1 picture unreadable, 2 no mask, 3 write failed. Each stores the saved file
 * in the item's maskPath. exportSegmentResult reads that maskPath on the calling thread and writes
 * segmentPath. Items are changed in place, and the list LiveData always carries the same list
 * instance.
 */
package com.dralavo.davinci.editor.segment

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dralavo.davinci.editor.ServiceLocator
import com.dralavo.davinci.entity.SegmentItem
import com.dralavo.davinci.util.BitmapRecycler
import com.dralavo.davinci.util.BitmapUtils
import com.dralavo.davinci.util.EditorPathUtils
import com.dralavo.module.davincijni.DavinciNative
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SegmentViewModel(private val appContext: Application) : AndroidViewModel(appContext) {

    /**
     * segment 蒙层
     * @param segmentItem 项
     * @return LiveData 0 代表成功 其他表示错误
     */
    fun generateMask(segmentItem: SegmentItem): LiveData<Int> {
        // Each call gets its own LiveData, so an observer sees only this request's status;
        // postValue is needed because values are set from the IO thread.
        val liveData = MutableLiveData<Int>()
        viewModelScope.launch(Dispatchers.IO) {
            System.gc()
            val bitmap: Bitmap? =
                BitmapUtils.decodeToScreenSize(appContext, Uri.fromFile(File(segmentItem.srcPath)))

            if (bitmap == null) {
                liveData.postValue(1)
                return@launch
            }

            // A null segmenter from getSegment() and a null mask from it both end in status 2.
            val bitmapMask = ServiceLocator.getSegment()?.getMaskWithoutBg(bitmap)
            // 回收原图
            BitmapRecycler.recycle(bitmap)

            if (bitmapMask == null) {
                liveData.postValue(2)
                return@launch
            }
            // 准备优化mask+描边效果，必须用成可编辑的bitmap
            var mutableMask: Bitmap = bitmapMask
            // niceMask and tintMask write into the pixels, so an immutable mask is first copied
            // into a mutable bitmap of the same config.
            if (!mutableMask.isMutable) {
                mutableMask = bitmapMask.copy(bitmapMask.config, true)
            }
            // 优化mask效果，产出描边效果，必须用成可编辑的bitmap
            DavinciNative.niceMask(mutableMask, 60, 5, 5)
            // MaterialSelection.threshold is used as a color; exportSegmentResult later divides by
            // its alpha to restore full strength.
            BitmapUtils.tintMask(
                mutableMask,
                30,
                MaterialSelection.threshold
            )
            // 保存mask图至磁盘
            try {
                // The name depends only on the tag, so a new mask for the same tag overwrites the
                // old file; generateHeadMask uses the same name.
                val f = File(EditorPathUtils.getMaskDir(appContext), segmentItem.tag + "_mask")
                if (f.parentFile?.exists() == false) f.parentFile?.mkdirs()
                // use closes the stream even when compress throws; PNG keeps the alpha that export
                // reads back and ignores the quality value.
                FileOutputStream(f).use { mutableMask.compress(Bitmap.CompressFormat.PNG, 100, it) }
                segmentItem.maskPath = f.absolutePath
                // 回收抠图mask
                BitmapRecycler.recycle(mutableMask)

                liveData.postValue(0)
            } catch (e: Exception) {
                e.printStackTrace()
                // Cleared so the item carries no mask path after a failed save.
                segmentItem.maskPath = null
                liveData.postValue(3)
            }
        }
        return liveData
    }

    /**
     * segment 添加 头部蒙层
     * @param segmentItem 项
     * @return LiveData 0 代表成功 其他表示错误
     */
    fun generateHeadMask(segmentItem: SegmentItem): LiveData<Int> {
        val liveData = MutableLiveData<Int>()
        viewModelScope.launch(Dispatchers.IO) {
            // On a null decode, the elvis posts 1 and leaves the coroutine in one expression.
            val bitmap =
                BitmapUtils.decodeFile(
                    appContext,
                    segmentItem.srcPath
                ) ?: return@launch liveData.postValue(1)

            // Unlike generateMask, no niceMask or tintMask step follows; the mask is saved as
            // returned.
            val bitmapMask = ServiceLocator.getSegment()
                ?.getAlphaHeadMask(bitmap, MaterialSelection.threshold)

            // The returned mask can be the input bitmap itself, and recycling it then would leave
            // nothing to save.
            if (bitmap != bitmapMask) {
                // 回收原图
                BitmapRecycler.recycle(bitmap)
            }

            if (bitmapMask == null) {
                liveData.postValue(2)
                return@launch
            }
            // 保存mask图至磁盘
            try {
                val f = File(EditorPathUtils.getMaskDir(appContext), segmentItem.tag + "_mask")
                if (f.parentFile?.exists() == false) f.parentFile?.mkdirs()
                FileOutputStream(f).use { bitmapMask.compress(Bitmap.CompressFormat.PNG, 100, it) }
                segmentItem.maskPath = f.absolutePath

                // 回收头部mask
                BitmapRecycler.recycle(bitmapMask)

                liveData.postValue(0)
            } catch (e: Exception) {
                e.printStackTrace()
                segmentItem.maskPath = null
                liveData.postValue(3)
            }

        }
        return liveData
    }

    val segmentItemsLiveData = MutableLiveData<ArrayList<SegmentItem>>()

    /**
     * Because postValue is applied later, two quick adds can both fall back to this list, and
     * neither item is lost.
     */
    private val initialSegmentItems = ArrayList<SegmentItem>()

    val selectedItemLiveData = MutableLiveData<SegmentItem>()

    val selectedValue get() = selectedItemLiveData.value

    fun addSegment(item: SegmentItem) {
        // The list is changed in place and posted again, so observers receive the same instance
        // each time.
        val segmentItems = segmentItemsLiveData.value ?: initialSegmentItems
        segmentItems.add(item)
        segmentItemsLiveData.postValue(segmentItems)
    }

    fun removeSegment(tag: String) {
        // Nothing is removed before a first list has been posted.
        val segmentItems = segmentItemsLiveData.value ?: return
        // 删除对应tag的项
        segmentItems.removeAll { it.tag == tag }
        // The selection moves to the last remaining item, or to null when the list is empty, even
        // if the removed item was not selected.
        selectedItemLiveData.postValue(segmentItems.lastOrNull())
        segmentItemsLiveData.postValue(segmentItems)
    }

    var selectedItem: SegmentItem? = null
    /**
     * 取消/更新 选中扣图项
     * @param item SegmentItem
     * selectedItem 取消 selectedItem被选中更新
     */
    fun selectSegment(item: SegmentItem?) {
        // The comparison uses equals against the applied value, so a selection still waiting in a
        // pending post is not seen.
        if (item == selectedItemLiveData.value) return
        selectedItemLiveData.postValue(item)
    }

    /**
     * Cuts the picture out along its mask: the pixels of [sourceFile] keep the strength of the
     * mask overlay as their alpha, cropped to the masked part, and are saved as the item's segment file.
     * Posts 0 when saved, 1 when the picture or mask cannot be read or the mask is empty, 3 when
     * the file cannot be written.
     */
    fun exportSegmentResult(segmentItem: SegmentItem, sourceFile: File, typeSeg: Int): LiveData<Int> {
        // All the work runs on the caller's thread; the status is posted and reaches observers
        // once the main thread applies it.
        val liveData = MutableLiveData<Int>()
        val source = BitmapUtils.decodeFile(appContext, sourceFile.absolutePath)
        val mask = BitmapUtils.decodeFile(appContext, segmentItem.maskPath)
        if (source == null || mask == null) {
            liveData.postValue(1)
            return liveData
        }
        val w = source.width
        val h = source.height
        // Scaling the mask to the source size makes index i refer to the same pixel in both
        // arrays.
        val scaledMask = Bitmap.createScaledBitmap(mask, w, h, true)
        val pixels = IntArray(w * h)
        val maskPixels = IntArray(w * h)
        source.getPixels(pixels, 0, w, 0, 0, w, h)
        scaledMask.getPixels(maskPixels, 0, w, 0, 0, w, h)
        // The bounds start inverted, so the first masked pixel sets all four; right < 0 afterwards
        // means no pixel was masked.
        var left = w
        var top = h
        var right = -1
        var bottom = -1
        for (i in pixels.indices) {
            val m = maskPixels[i]
            // the mask file holds the tinted overlay, whose full strength is the tint's alpha
            val alpha = Math.min(255, Color.alpha(m) * 255 / Color.alpha(MaterialSelection.threshold))
            // The source's RGB is kept and only its alpha is replaced.
            pixels[i] = (alpha shl 24) or (pixels[i] and 0xFFFFFF)
            if (alpha > 0) {
                // Row-major index: with w = 100, i = 250 gives x = 50, y = 2.
                val x = i % w
                val y = i / w
                if (x < left) left = x
                if (x > right) right = x
                if (y < top) top = y
                if (y > bottom) bottom = y
            }
        }
        if (right < 0) {
            liveData.postValue(1)
            return liveData
        }
        val cut = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
        // The bounds are inclusive, so left 10 and right 19 give a width of 10.
        val result = Bitmap.createBitmap(cut, left, top, right - left + 1, bottom - top + 1)
        try {
            // typeSeg in the name keeps each type's result for the same tag in a separate file.
            val f = File(EditorPathUtils.segmentDir(appContext), segmentItem.tag + "_segment_" + typeSeg + ".png")
            FileOutputStream(f).use { result.compress(Bitmap.CompressFormat.PNG, 100, it) }
            segmentItem.segmentPath = f.absolutePath
            liveData.postValue(0)
        } catch (e: Exception) {
            // On failure segmentPath keeps its earlier value.
            liveData.postValue(3)
        }
        return liveData
    }
}
