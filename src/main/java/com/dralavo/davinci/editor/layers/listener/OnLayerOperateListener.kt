/*
 * Receives a layer's copy, delete and text-edit button actions.
 */
package com.dralavo.davinci.editor.layers.listener

import com.dralavo.davinci.editor.layers.BaseLayer
import com.dralavo.davinci.editor.layers.TextLayer

interface OnLayerOperateListener {

    fun onCopyBtnClicked(layer: BaseLayer)

    fun onDeleteBtnClicked(layer: BaseLayer)

    fun onEditText(layer: TextLayer)

}
