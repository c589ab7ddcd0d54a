package com.dralavo.davinci.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dralavo.davinci.editor.layers.BaseLayer
import com.dralavo.davinci.editor.layers.ImageBgLayer
import com.dralavo.davinci.editor.layers.ImageMaskLayer
import com.dralavo.davinci.editor.layers.LayerManager
import com.dralavo.davinci.editor.layers.LayerOpRecord
import com.dralavo.davinci.editor.layers.SegmentLayer
import com.dralavo.davinci.editor.layers.TextLayer
import com.dralavo.davinci.editor.layers.listener.LayerMangerCallback
import java.io.File
import java.io.FileOutputStream

/**
 * The editing canvas: draws the layers of its [LayerManager], passes touches to them, records
 * additions and background changes for undo and redo, and saves the composed picture.
 */
class DavinciView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), LayerMangerCallback {

    interface DavinciCallback {
        fun onLayerSelected(layer: BaseLayer?, previousLayer: BaseLayer?)

        fun onLayerUndoChanged(canUndo: Boolean)

        fun onLayerRedoChanged(canRedo: Boolean)

        fun onLayerDeleted(layer: BaseLayer)

        fun onTextLayerEditBtnClick(textLayer: TextLayer)
    }

    private val layerManager = LayerManager(context, this)

    private var davinciCallback: DavinciCallback? = null

    fun setDavinciCallback(callback: DavinciCallback?) {
        davinciCallback = callback
    }

    /** Number of text layers. */
    val layerCount: Int
        get() = layerManager.getTextLayerCount()

    val isTextLayerSelected: Boolean
        get() = layerManager.findVisibleLayer() is TextLayer

    /** Where the next sticker or text goes: a little further down-right each time. */
    val newLayerLocation: PointF
        get() = layerManager.getOffsetPoint().let { PointF(it.x.toFloat(), it.y.toFloat()) }

    fun undo() {
        layerManager.undo()
        invalidate()
    }

    fun redo() {
        layerManager.redo()
        invalidate()
    }

    fun addLayer(layer: BaseLayer) {
        layerManager.addLayer(layer)
        layerManager.recordOperate(layer, LayerOpRecord.OP_ADD_LAYER)
        invalidate()
    }

    fun addLayerAt(layer: BaseLayer, x: Float, y: Float) {
        layer.scaleX = x
        layer.scaleY = y
        addLayer(layer)
    }

    fun addLayerAtCenter(layer: BaseLayer) {
        addLayerAt(layer, width / 2f, height / 2f)
    }

    /** Adds a cut-out layer, or gives its picture to the layers already holding this tag. */
    fun addLayerWithTag(layer: SegmentLayer, tag: String) {
        layerManager.addTaggedLayer(layer, tag)
        invalidate()
    }

    fun hasLayerWithTag(tag: String): Boolean = layerManager.hasTaggedLayer(tag)

    fun setSelectedLayer(layer: BaseLayer?) {
        layerManager.selectLayer(layer)
        invalidate()
    }

    /** Sets the background; the one it replaces (with its mask) is recorded for undo. */
    fun setImageBgLayer(layer: ImageBgLayer?) {
        layerManager.recordBgOperate()
        layerManager.setImageBgLayer(layer, false)
        invalidate()
    }

    fun setImageMaskLayer(layer: ImageMaskLayer?) {
        layerManager.setImageMaskLayer(layer, false)
        invalidate()
    }

    fun setTextContent(content: String) {
        selectedText()?.updateText(content)
        invalidate()
    }

    fun setTextColor(color: Int) {
        selectedText()?.textColor = color
        invalidate()
    }

    fun setTextBgColor(color: Int) {
        selectedText()?.backgroundColor = color
        invalidate()
    }

    private fun selectedText(): TextLayer? = layerManager.findVisibleLayer() as? TextLayer

    fun saveState(outState: Bundle) = layerManager.saveState(outState)

    fun restoreState(state: Bundle) = layerManager.restoreState(state)

    /**
     * Writes the picture as shown (without the selection frame) to [path] as JPEG, with the
     * watermark in the lower right corner when asked. Throws when it cannot be written.
     */
    fun saveImage(path: String, useWatermark: Boolean, watermarkUri: Uri?) {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        layerManager.drawLayers(canvas)
        if (useWatermark && watermarkUri != null) {
            context.contentResolver.openInputStream(watermarkUri)?.use { BitmapFactory.decodeStream(it) }?.let {
                val w = width / 4f
                val h = w * it.height / it.width
                canvas.drawBitmap(it, null, RectF(width - w, height - h, width.toFloat(), height.toFloat()), null)
            }
        }
        val file = File(path)
        file.parentFile?.mkdirs()
        FileOutputStream(file).use {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it)) throw IllegalStateException("cannot encode $path")
        }
        bitmap.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layerManager.setScreenSize(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        layerManager.drawLayers(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        layerManager.onTouchEvent(event, event.x, event.y)
        invalidate()
        return true
    }

    override fun onLayerSelected(from: BaseLayer?, to: BaseLayer?) {
        davinciCallback?.onLayerSelected(from, to)
    }

    override fun onLayerUndoChanged(canUndo: Boolean) {
        davinciCallback?.onLayerUndoChanged(canUndo)
    }

    override fun onLayerRedoChanged(layer: BaseLayer, canRedo: Boolean) {
        davinciCallback?.onLayerRedoChanged(canRedo)
    }

    override fun onLayerDeleted(layer: BaseLayer) {
        davinciCallback?.onLayerDeleted(layer)
    }

    override fun onEditText(layer: TextLayer) {
        davinciCallback?.onTextLayerEditBtnClick(layer)
    }

    override fun redraw() {
        invalidate()
    }
}
