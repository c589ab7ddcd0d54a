/*
 * Callback a layer manager uses to report selection changes, undo and redo availability, deletion,
 * requests to edit a text layer, and forced redraws.
 */
package com.dralavo.davinci.editor.layers.listener

import com.dralavo.davinci.editor.layers.BaseLayer
import com.dralavo.davinci.editor.layers.TextLayer

interface LayerMangerCallback {

    /**
     * 当前图层改变了
     */
    fun onLayerSelected(from: BaseLayer?, to: BaseLayer?)

    /**
     * 回调处理退回状态改变
     */
    fun onLayerUndoChanged(canUndo: Boolean)

    /**
     * 回调处理返回状态改变
     */
    fun onLayerRedoChanged(layer: BaseLayer, canRedo: Boolean)

    /**
     * 回调处理删除状态
     */
    fun onLayerDeleted(layer: BaseLayer)

    /**
     * 文字需要编辑
     */
    fun onEditText(layer: TextLayer)

    /**
     * 强制刷新
     */
    fun redraw()
}
