/*
 * Owns every editor layer, keeps their drawing order, routes touches to them and keeps the undo
 * and redo history. Three fixed slots hold the base bitmap, the background and the mask, while
 * added layers go into a separate list. updateLayerOrder rebuilds allLayers as base, background,
 * added layers, then mask, and drawing, hit testing, state saving and notifications all walk that
 * list. An ACTION_DOWN picks the selected layer, and later events reach that layer only if it was
 * already selected before the press. Undo and redo move LayerOpRecord entries between two stacks,
 * treat an adjacent background and mask record as one step, and report changes through the
 * callback.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.os.Bundle
import android.view.MotionEvent
import com.dralavo.davinci.editor.layers.listener.LayerMangerCallback
import com.dralavo.davinci.editor.layers.listener.OnLayerOperateListener
import com.dralavo.davinci.util.StatisticProxy
import com.dralavo.davinci.util.dpToPixels

/**
 * 图层管理类
 */
class LayerManager(private val context: Context, private val callback: LayerMangerCallback) {

    //画布大小, 本质上等同于view宽高
    private var screenWidth = 0
    private var screenHeight = 0

    //Layer分三层, 第一层存放透明背景/第二层存放背景/第三层存放mask
    private val layerSlots: ArrayList<BaseLayer?> = arrayListOf(null, null, null)

    //Layer分三层, 额外存放第四层，存放图层等
    private val extraLayers = ArrayList<BaseLayer>(10)

    //所有存在的图层
    private val allLayers = ArrayList<BaseLayer?>()

    /**
     * Each entry is one LayerOpRecord. recordOperate pushes here, undo moves entries to redoList,
     * and redo moves them back.
     */
    private val undoList: MutableList<LayerOpRecord> = ArrayList()
    private val redoList: MutableList<LayerOpRecord> = ArrayList()

    //当前选择
    private var selectedLayer: BaseLayer? = null

    /** 上一次选择的图层 */
    private var lastSelected: BaseLayer? = null

    /** 新增图层的偏移位置，每次获取时向右下偏移 */
    private val touchOffset = Point()

    //选择图层
    private fun selectLayerAt(event: MotionEvent, x: Float, y: Float) {
        // The scan runs from the top layer down. A layer that accepts the event but reports
        // containsPoint false is selected at once, and every lower layer is made non-interactive.
        // A layer that reports containsPoint true is only remembered, and the topmost such layer
        // becomes the selection if no direct selection happens below it.
        val hitted: Boolean
        var firstHitted = -1   //第一个点中但未直接选择的图层
        var selectMode = false  //已选中图层后，其余图层均不再交互

        //从最上层开始查找
        for (i in allLayers.indices.reversed()) {
            if (selectMode) {
                allLayers[i]?.isInteractive = false
                continue
            }

            val current = allLayers[i] ?: continue

            if (current.handleTouchEvent(event)) {
                if (current.containsPoint(event.x, event.y)) {
                    if (-1 == firstHitted) {
                        firstHitted = i
                    }
                    current.isInteractive = false
                } else {
                    lastSelected = selectedLayer
                    selectedLayer = current
                    current.isInteractive = true
                    // Dropping the remembered candidate lets a direct selection lower down win
                    // over a candidate found above it.
                    firstHitted = -1
                    selectMode = true
                }
            } else {
                current.isInteractive = false
            }

        }

        if (-1 != firstHitted) {
            hitted = true
            allLayers[firstHitted]?.isInteractive = true
            // lastSelected keeps the previous selection so that onTouchEvent can tell whether this
            // press landed on a layer that was already selected.
            lastSelected = selectedLayer
            selectedLayer = allLayers[firstHitted]
        } else {
            hitted = selectMode
        }

        if (hitted) {
            //将选中的图层提到最前面
            bringSelectedToFront()

            //回调选择
            notifySelectionChanged(selectedLayer, lastSelected)

            // The selected layer also receives the ACTION_DOWN itself, so it can begin its own
            // gesture.
            selectedLayer?.onTouch(event, x, y)
        } else {
            //当前没有选择任何，（需要回调）否则图层将出现残影
            lastSelected = selectedLayer
            selectedLayer = null

            // On a miss the selection is cleared and every layer and the callback are notified
            // with null. bringSelectedToFront does nothing here because selectedLayer is null.
            bringSelectedToFront()
            notifySelectionChanged(null, lastSelected)
        }
    }

    /** 选择最新的图层之于最前面，方便处理选择后图层置于前面操作 */
    private fun bringSelectedToFront() {
        if (selectedLayer != null) {
            val lastFront = extraLayers.lastOrNull()    //最顶图层
            // Only added layers move, because slot layers are never in extraLayers. A layer
            // already on top is left alone, so no reorder and no statistic event happen.
            if (lastFront != selectedLayer && extraLayers.contains(selectedLayer!!)) {
                val top: BaseLayer = selectedLayer!!

                extraLayers.remove(selectedLayer!!)
                extraLayers.add(top)

                updateLayerOrder()

                StatisticProxy.onEvent("DavinciLayerUpDownEvent")
            }
        }
    }

    /** 通知选择发生改变 */
    private fun notifySelectionChanged(selected: BaseLayer?, lastSelected: BaseLayer?) {
        //先通知所有图层当前选中的图层，可能需要同步透明度等其它操作
        for (layer in allLayers) {
            // onLinked runs on every layer before the callback fires, which is how the mask layer
            // switches its alpha to match the new selection.
            layer?.onLinked(selected)
        }

        //后通知外部图层改变
        callback.onLayerSelected(selected, lastSelected)
    }

    private fun updateLayerOrder() {
        allLayers.clear()
        // The order, bottom to top, is base slot, background slot, added layers, mask slot.
        // drawLayers paints in this order, and selectLayerAt searches it in reverse, so the mask
        // is the first layer tested. Empty slots stay in the list as null entries, so every walk
        // over it must skip nulls.
        allLayers.add(layerSlots[0])
        allLayers.add(layerSlots[1])
        allLayers.addAll(extraLayers)
        allLayers.add(layerSlots[2])
    }

    private fun dispatchTouchMove(event: MotionEvent) {
        for (l in allLayers) {
            // Each move event goes to every layer's onTouchDown, which lets layers such as the
            // mask reapply their alpha while a gesture is in progress.
            l?.onTouchDown(event)
        }
    }

    private fun dispatchTouchUp(event: MotionEvent) {
        for (l in allLayers) {
            l?.onTouchUp(event)
        }
    }

    /**
     * 设置背景(有可能多次调用)
     * @param bgLayer   作为Layer的背景，需要平铺整个页面
     */
    fun setImageBgLayer(bgLayer: ImageBgLayer?, isFromInit: Boolean) {
        bgLayer?.operateListener = onOperateListener
        layerSlots[1] = bgLayer

        // The base layer in slot 0 shows only while both the background slot and the mask slot are
        // empty.
        layerSlots[0]?.isVisible = layerSlots[1] == null && layerSlots[2] == null

        updateLayerOrder()
    }

    /**
     * 设置抠图图层
     * @param maskLayer   抠图后的蒙层图层，需要平铺整个页面
     */
    fun setImageMaskLayer(maskLayer: ImageMaskLayer?, isFromInit: Boolean) {
        maskLayer?.operateListener = onOperateListener
        layerSlots[2] = maskLayer

        layerSlots[0]?.isVisible = layerSlots[1] == null && layerSlots[2] == null

        updateLayerOrder()
    }

    /** 清除背景，图片删除时使用 */
    private fun clearImageBg(bgLayer: ImageBgLayer?) {
        setImageBgLayer(bgLayer, false)
    }

    private fun clearImageMask(maskLayer: ImageMaskLayer?) {
        setImageMaskLayer(maskLayer, false)
    }

    fun selectLayer(baseLayer: BaseLayer?) {
        for (layer in allLayers) {
            // Only the matching layer becomes interactive. Passing null turns interaction off for
            // every layer.
            if (layer == baseLayer) {
                layer?.isInteractive = true
            } else {
                layer?.isInteractive = false
            }
        }

        lastSelected = selectedLayer
        selectedLayer = null
        // selectedLayer is set only when the layer is already in allLayers, but the notification
        // below still receives the argument exactly as passed.
        if (allLayers.contains(baseLayer)) {
            selectedLayer = baseLayer
        }

        bringSelectedToFront()

        notifySelectionChanged(baseLayer, lastSelected)
    }

    /**
     * 设置底部原图隐藏显示
     */
    fun setBgVisible(visible: Boolean) {
        layerSlots[0]?.isVisible = visible
    }

    /** 获取字体图层的个数 */
    fun getTextLayerCount(): Int {
        var sum = 0

        // Only added layers are counted.
        for (layer in extraLayers) {
            if (layer is TextLayer) sum++
        }

        return sum
    }

    fun undo() {
        if (undoList.size <= 0) {
            return
        }
        // The newest record is undone first and moved onto redoList so that redo can replay it.
        var current = undoList.removeAt(undoList.size - 1)
        var bgLayer = current.baseLayer
        redoList.add(current)

        var maskLayer: BaseLayer? = null

        // mask图层也在一次中
        if (bgLayer is ImageMaskLayer) {
            // ImageMaskLayer must be tested before ImageBgLayer because it extends ImageBgLayer. A
            // mask record sitting directly above a background record, which is the order
            // recordBgOperate pushes, is undone together with it. After this, bgLayer holds the
            // background and maskLayer holds the mask.
            if (undoList.size > 0 && undoList[undoList.size - 1].baseLayer is ImageBgLayer) {
                current = undoList.removeAt(undoList.size - 1)
                maskLayer = bgLayer
                bgLayer = current.baseLayer
                redoList.add(current)
            }
        } else if (bgLayer is ImageBgLayer) {
            // The reverse order pairs too: a background record above a mask record pulls the mask
            // record along.
            if (undoList.size > 0 && undoList[undoList.size - 1].baseLayer is ImageMaskLayer) {
                current = undoList.removeAt(undoList.size - 1)
                maskLayer = current.baseLayer
                redoList.add(current)
            }
        }

        // When two records were popped, the operation of the second one decides what is done.
        when (current.operate) {
            LayerOpRecord.OP_ADD_LAYER -> removeLayer(bgLayer)
            LayerOpRecord.OP_REMOVE_LAYER -> {
                //删抠图图层
                if (getImageMaskLayer() != null && bgLayer is ImageBgLayer) {
                    // removeLayer on a mask clears both the background and mask slots. So, for
                    // example, undoing a recordBgOperate pair first empties both slots, then
                    // re-adds the background into slot 1, then restores the mask.
                    removeLayer(getImageMaskLayer()!!)
                }
                addLayer(bgLayer)    //重新添加图层
                if (maskLayer != null) {
                    // clearImageMask here puts the saved mask back into slot 2 rather than
                    // clearing it.
                    clearImageMask(maskLayer as ImageMaskLayer?)
                }
            }
        }

        //选择最新的
        if (extraLayers.size > 0) {
            // After undo, the top added layer, if there is one, becomes the selection.
            selectLayer(extraLayers[extraLayers.size - 1])
        }

        callback.redraw()

        // Redo is reported as available because at least one record was just pushed onto redoList.
        callback.onLayerRedoChanged(bgLayer, true)
        callback.onLayerUndoChanged(undoList.size > 0)
    }

    fun addLayer(layer: BaseLayer) {
        layer.operateListener = onOperateListener
        // ImageMaskLayer is matched before ImageBgLayer since it is also an ImageBgLayer. Any
        // other type is appended to the added layers, and a repeat add of the same layer is
        // ignored.
        when (layer) {
            is BitmapLayer -> layerSlots[0] = layer
            is ImageMaskLayer -> layerSlots[2] = layer
            is ImageBgLayer -> layerSlots[1] = layer
            else -> if (!extraLayers.contains(layer)) {
                extraLayers.add(layer)
            }
        }

        //刷新
        updateLayerOrder()
    }

    fun addLayerAt(layer: BaseLayer, x: Float, y: Float) {
        // x and y are written into the layer's scaleX and scaleY before the layer is added.
        layer.scaleX = x
        layer.scaleY = y

        addLayer(layer)
    }

    fun recordOperate(baseLayer: BaseLayer, operate: Int) {
        try {
            // Records for the base bitmap layer are never kept, so it cannot be undone.
            if (baseLayer is BitmapLayer) {
                return
            }

            undoList.add(LayerOpRecord(baseLayer, operate))

            // Each stored record tells the callback that undo is available. Any exception is
            // printed and the step is skipped.
            callback.onLayerUndoChanged(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 追加分割图片图层
     * @param segmentLayer 分割图片图层
     * @param tag 图层标记
     */
    fun addTaggedLayer(segmentLayer: SegmentLayer?, tag: String) {
        if (segmentLayer == null) return

        segmentLayer.operateListener = onOperateListener

        //已经存在添加的图层，则更新bitmap
        //否则直接添加当前图层
        var exist = false

        for (layer in extraLayers) {
            if (layer is SegmentLayer) {
                // If an added segment layer already has this tag, it only takes the new bitmap and
                // the passed layer is not added. Otherwise the passed layer is tagged and
                // appended.
                if (layer.segmentPath == tag) {
                    layer.bitmap = segmentLayer.bitmap
                    exist = true
                }
            }
        }

        if (!exist) {
            segmentLayer.segmentPath = tag
            extraLayers.add(segmentLayer)
        }

        // The add is recorded in both cases, and the record holds the passed layer.
        recordOperate(segmentLayer, LayerOpRecord.OP_ADD_LAYER)
        updateLayerOrder()
    }

    /** 记录背景具备的图层(需要抠图的图层） */
    fun recordBgOperate() {   //只记录需要关联上的图层
        // The background is pushed before the mask. Undo and redo look for this adjacent pair when
        // they treat the two as one step.
        var currentLayer: BaseLayer? = getImageBgLayer()
        if (currentLayer != null) {
            recordOperate(currentLayer, LayerOpRecord.OP_REMOVE_LAYER)
        }

        currentLayer = getImageMaskLayer()
        if (currentLayer != null) {
            recordOperate(currentLayer, LayerOpRecord.OP_REMOVE_LAYER)
        }
    }

    fun drawLayers(canvas: Canvas) {
        // Null slots and invisible layers are skipped. Drawing follows allLayers, so later entries
        // appear on top.
        allLayers.forEach { it?.takeIf { it.isVisible }?.draw(canvas) }
    }

    fun getOffsetPoint(): Point {
        val padding = dpToPixels(context, 5f)

        // The same Point is shifted by 5 dp on each call and then returned, so every caller shares
        // it and sees later shifts.
        touchOffset.offset(padding.toInt(), padding.toInt())

        //此时已经超出阈值,则移到左上角
        if (touchOffset.x > screenWidth * 0.8 || touchOffset.y > screenHeight * 0.8) {
            val spacing = 0.2
            touchOffset.x = (screenWidth * spacing).toInt()
            touchOffset.y = (screenHeight * spacing).toInt()
        }

        return touchOffset
    }

    fun findVisibleLayer(): BaseLayer? {
        for (layer in allLayers) {
            // Returns the lowest interactive layer in draw order, not the topmost one.
            if (layer != null && layer.isInteractive) {
                return layer
            }
        }
        return null
    }

    fun hasTaggedLayer(from: String?): Boolean {
        for (bgLayer in extraLayers) {
            if (bgLayer is SegmentLayer) {
                if (bgLayer.segmentPath == from) {
                    return true
                }
            }
        }

        return false
    }

    fun saveState(outState: Bundle?) {
        if (outState != null) {
            for (layer in allLayers) {
                // All layers write into the same Bundle, in draw order.
                layer?.onSaveState(outState)
            }
        }
    }

    fun restoreState(state: Bundle?) {
        if (state != null) {
            for (layer in allLayers) {
                layer?.onRestoreState(state)
            }
        }
    }

    fun setScreenSize(screenWidth: Int, screenHeight: Int) {
        this.screenWidth = screenWidth
        this.screenHeight = screenHeight

        // Resetting the offset to the centre restarts the sequence of points that getOffsetPoint
        // hands out.
        touchOffset.set(screenWidth / 2, screenHeight / 2)

        // Only slot layers are resized here; added layers are not told about the new size.
        if (layerSlots[0] is BitmapLayer) {
            (layerSlots[0] as BitmapLayer).setViewSize(screenWidth, screenHeight)
        }
        if (layerSlots[1] is ImageBgLayer) {
            (layerSlots[1] as ImageBgLayer).setViewSize(screenWidth, screenHeight)
        }
        if (layerSlots[2] is ImageMaskLayer) {
            (layerSlots[2] as ImageMaskLayer).setViewSize(screenWidth, screenHeight)
        }
    }

    /**
     * 触摸事件分发
     *   1）按下时，执行图层选择
     *   2）之后的事件，若按下前已选中该图层，继续交给该图层处理
     */
    fun onTouchEvent(event: MotionEvent, x: Float, y: Float) {
        //刚按下，执行选择逻辑
        if (event.action == MotionEvent.ACTION_DOWN) {
            // event.action is compared unmasked, so only a first-finger down starts selection.
            // That down event is not passed on to the move or up handling below.
            selectLayerAt(event, x, y)
            return
        }

        //上一个选择的必须是当前已经选择的图层
        if (null != lastSelected && lastSelected == selectedLayer) {
            //交给外部图层进行触控处理
            selectedLayer?.onTouch(event, x, y)
        }

        // Follow-up events reach the selected layer only when that same layer was selected before
        // this press too. A first press on layer A leaves lastSelected null, so its drag is not
        // forwarded, while a second press on A makes both fields A. Move and up events are then
        // broadcast to every layer whatever the selection.
        if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            //处理移动
            dispatchTouchMove(event)
        } else if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
            //处理up
            dispatchTouchUp(event)
        }
    }

    fun redo() {
        if (redoList.size <= 0) {
            return
        }

        // Mirrors undo: the newest redo record returns to undoList, and an adjacent background and
        // mask record are taken together.
        var current = redoList.removeAt(redoList.size - 1)
        var bgLayer = current.baseLayer
        undoList.add(current)

        var maskLayer: BaseLayer? = null

        // mask图层也在一次中
        if (bgLayer is ImageMaskLayer) {
            if (redoList.size > 0 && redoList[redoList.size - 1].baseLayer is ImageBgLayer) {
                current = redoList.removeAt(redoList.size - 1)
                maskLayer = bgLayer
                bgLayer = current.baseLayer
                undoList.add(current)
            }
        } else if (bgLayer is ImageBgLayer) {
            if (redoList.size > 0 && redoList[redoList.size - 1].baseLayer is ImageMaskLayer) {
                current = redoList.removeAt(redoList.size - 1)
                maskLayer = current.baseLayer
                undoList.add(current)
            }
        }

        // OP_ADD_LAYER的Layer需要重新添加
        when (current.operate) {
            // An added layer is put back. For a removal, removing the background already clears
            // both slots, and removing the mask afterwards also reports its deletion to the
            // callback.
            LayerOpRecord.OP_ADD_LAYER -> addLayer(bgLayer)
            LayerOpRecord.OP_REMOVE_LAYER -> {
                //删除背景图层
                removeLayer(bgLayer)

                //删除蒙层
                if (maskLayer != null) {
                    removeLayer(maskLayer)
                }
            }
        }

        //选择最新的
        if (extraLayers.size > 0) {
            selectLayer(extraLayers[extraLayers.size - 1])
        }

        //更新图层
        updateLayerOrder()

        callback.redraw()

        // Redo stays available only while records remain. Undo is reported available because
        // records were just pushed back.
        callback.onLayerRedoChanged(bgLayer, redoList.size > 0)
        callback.onLayerUndoChanged(true)
    }

    fun removeLayer(layer: BaseLayer) {
        //清除背景及蒙层
        if (layer is ImageBgLayer || layer is ImageMaskLayer) {
            // Removing either the background or the mask empties both slots, and the setters then
            // make the base layer visible again.
            clearImageBg(null)
            clearImageMask(null)
        } else {
            extraLayers.remove(layer)
        }

        //通知图层删除
        notifyLayerDeleted(layer)

        //更新图层
        updateLayerOrder()

        //重置当前的选择
        if (selectedLayer == layer) {
            // The selection is cleared only when the removed layer was the selected one.
            lastSelected = selectedLayer
            selectedLayer = null

            //通知选择改变
            notifySelectionChanged(null, lastSelected)
        }
    }

    /** 通知删除图层 */
    private fun notifyLayerDeleted(layer: BaseLayer) {
        callback.onLayerDeleted(layer)
    }

    private val onOperateListener: OnLayerOperateListener = object : OnLayerOperateListener {
        override fun onDeleteBtnClicked(layer: BaseLayer) {
            // The layer is removed first, then a removal is recorded so that undo can add it back.
            removeLayer(layer)
            recordOperate(layer, LayerOpRecord.OP_REMOVE_LAYER)
            getCallback().redraw()
        }

        override fun onCopyBtnClicked(layer: BaseLayer) {
            // The copy is added, selected and recorded as an add, so undoing it removes only the
            // copy.
            val copy = layer.copy()
            addLayer(copy)

            //选择复制图层
            selectLayer(copy)

            //记录操作
            recordOperate(copy, LayerOpRecord.OP_ADD_LAYER)
            updateLayerOrder()
        }

        override fun onEditText(textLayer: TextLayer) {
            getCallback().onEditText(textLayer)
        }
    }

    fun getCallback(): LayerMangerCallback {
        return callback
    }

    /**
     * The casts are nullable, so an empty slot returns null.
     */
    fun getImageBgLayer() = layerSlots[1] as ImageBgLayer?

    fun getImageMaskLayer() = layerSlots[2] as ImageMaskLayer?
}
