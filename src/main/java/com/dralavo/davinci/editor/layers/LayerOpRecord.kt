/*
 * Holds one layer and the operation applied to it, as one entry of the undo and redo stacks.
 */
package com.dralavo.davinci.editor.layers

/**
 * 图层操作记录
 */
data class LayerOpRecord(internal val baseLayer: BaseLayer, internal val operate: Int) {

    companion object {

        /** 添加图层 */
        const val OP_ADD_LAYER = 0

        /** 移除图层 */
        const val OP_REMOVE_LAYER = 1
    }
}
