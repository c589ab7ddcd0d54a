/*
 * Runs the image editor: a DavinciView canvas plus three child panels (background, sticker and
 * text), of which one is shown at a time. Panel callbacks arrive here and become layers built by
 * LayerFactory and pushed into the view. View callbacks (selection, deletion, undo/redo
 * availability) flow back to the text panel and to the host activity through
 * DavinciEditorCallback. Layers that depend on the view's size are built only once the view has
 * been laid out. Background and mask paths, item ids and panel visibility go into the saved-state
 * bundle next to the view's own layer state, so a recreated fragment rebuilds the same picture.
 */
package com.dralavo.davinci.editor

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.layers.BaseLayer
import com.dralavo.davinci.editor.layers.LayerFactory
import com.dralavo.davinci.editor.layers.SegmentLayer
import com.dralavo.davinci.editor.layers.TextLayer
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.editor.module.bean.StickerItem
import com.dralavo.davinci.util.DeBitmapLoader
import com.dralavo.davinci.util.EditorPathUtils
import com.dralavo.davinci.util.StatisticProxy
import com.dralavo.davinci.widget.DavinciView
import java.io.File
import kotlinx.android.synthetic.main.de_fragment_davinci_editor.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Edit page
 *
 */
class DavinciEditorFragment : DeBaseFragment(), StickerMainFragment.StickerCallback,
    BgMainFragment.BgCallback,
    TextMainFragment.TextCallback,
    DavinciView.DavinciCallback {

    /**
     * Implemented by the host activity, which onAttach requires; it receives the exported file
     * path and segment add, select and delete events.
     */
    interface DavinciEditorCallback {

        fun onExportSuccess(path: String)

        fun onAddSegmentItemClick()

        fun onSelectedSegment(path: String?)

        fun onDeleteSegmentClick(path: String)

        fun switchToTextTab()
    }

    /**
     * Looking the panel up by tag first reuses the instance the fragment manager restored after
     * recreation, so a second copy is never added under the same tag.
     */
    private val bgMainFragment: BgMainFragment by lazy {
        childFragmentManager.findFragmentByTag(BGMAIN_FRAGMENT_TAG)
            as? BgMainFragment ?: BgMainFragment.newInstance()
    }

    private val stickerMainFragment: StickerMainFragment by lazy {
        childFragmentManager.findFragmentByTag(STICKERMAIN_FRAGMENT_TAG)
            as? StickerMainFragment ?: StickerMainFragment.newInstance()
    }

    private val textMainFragment: TextMainFragment by lazy {
        childFragmentManager.findFragmentByTag(TEXTMAIN_FRAGMENT_TAG)
            as? TextMainFragment ?: TextMainFragment.create()
    }

    /**
     * Set in onAttach and cleared in onDetach, so every use goes through a safe call.
     */
    private var callback: DavinciEditorCallback? = null

    /**
     * Application context, used for layer creation, the export path and toasts, so no layer holds
     * on to the activity.
     */
    private lateinit var appContext: Context

    /**
     * Current background and mask file paths; prepareEditPanel reapplies them after recreation.
     */
    private var bgPath: String? = null
    private var maskPath: String? = null

    /**
     * Ids of the last chosen background and sticker, reported only as statistics when Done is
     * clicked.
     */
    private var bgId: String? = null
    private var stickerId: String? = null

    private var hasSavedState = false

    /**
     * Whether the edit panel has been revealed; saved so a recreated fragment shows it again.
     */
    private var editPanelShown = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.de_fragment_davinci_editor, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hasSavedState = null != savedInstanceState

        if (null != savedInstanceState) {
            bgId = savedInstanceState.getString(KEY_CURR_BG_ID)
            stickerId = savedInstanceState.getString(KEY_CURR_STICKER_ID)
            bgPath = savedInstanceState.getString(KEY_CURR_BG_PATH)
            maskPath = savedInstanceState.getString(KEY_CURR_MASK_BG_PATH)
            editPanelShown = savedInstanceState.getBoolean(KEY_EDIT_PANEL_SHOWN, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 图层恢复 restores the view's layers from the bundle before the canvas layer and panels are
        // set up below.
        System.gc()

        //图层恢复
        if (null != savedInstanceState) {
            davinciView.restoreState(savedInstanceState)
        }

        initListeners()
        prepareEditPanel()
        showPanel(BGMAIN_FRAGMENT_TAG)
    }

    private fun initListeners() {
        //返回
        backBtn.setOnClickListener {
            activity?.onBackPressed()
        }

        //撤销
        undoBtn.setOnClickListener {
            davinciView.undo()
            StatisticProxy.delegate.onEvent("DavinciEditUndoClick")
        }

        redoBtn.setOnClickListener {
            davinciView.redo()
            StatisticProxy.delegate.onEvent("DavinciEditRedoClick")
        }


        //抠图，添加主体
        addSegmentItemBtn.setOnClickListener {
            callback?.onAddSegmentItemClick()
            StatisticProxy.delegate.onEvent("DavinciSegmentAddBtnClick")
        }

        //完成
        doneBtn.setOnClickListener {

            // Export starts before the statistics events are sent; it runs in a coroutine, so
            // these events go out while the export is still running.
            startExport()

            bgId?.let { StatisticProxy.delegate.onEvent("DavinciBgSelectClick", it) }
            stickerId?.let { StatisticProxy.delegate.onEvent("DavinciStickerSelectClick", it) }
            StatisticProxy.delegate.onEvent(
                "DavinciTextLayerCount",
                davinciView.layerCount.toString()
            )
            // Empty strings stand in for ids when no background or sticker was picked.
            StatisticProxy.delegate.onEvent("DavinciEditCompleteClick", bgId ?: "", stickerId ?: "")


        }

        //抠图 替换
        replaceSegmentBtn.setOnClickListener {
            callback?.onAddSegmentItemClick()
            StatisticProxy.delegate.onEvent("DavinciSegmentAddBtnClick")
        }

        davinciView.setDavinciCallback(this)
    }

    /**
     * 导出图片
     */
    private fun startExport() {

        val resultPath = EditorPathUtils.createResultPath(appContext)

        // Clearing the selection and redrawing first means the image is saved with no layer
        // selected.
        davinciView.setSelectedLayer(null)
        davinciView.invalidate()
        showProgress(getString(R.string.de_export_image))

        lifecycleScope.launch(Dispatchers.Main) {
            // Suspending for 500 ms frees the main thread, so the progress dialog and the redraw
            // can appear before saving starts.
            delay(500L)
            val cfg = ServiceLocator.option

            // Watermarking is on only when an option object exists and its flag is true; a null
            // option means no watermark.
            val useWatermark = cfg?.useWatermark == true

            // A watermark URI that fails to parse becomes null instead of aborting the export.
            val watermarkUri = cfg?.watermarkUri?.let {
                try {
                    Uri.parse(cfg.watermarkUri)
                } catch (ignored: Exception) {
                    null
                }
            }

            // Any exception from saveImage becomes false, which leads to the error toast rather
            // than onExportSuccess.
            val success = withContext(Dispatchers.IO) {
                try {
                    davinciView.saveImage(resultPath, useWatermark, watermarkUri)
                    true
                } catch (ignored: Exception) {
                    false
                }
            }

            // The dialog is hidden on both outcomes before the result is reported.
            hideProgressDialog()

            if (success) {
                callback?.onExportSuccess(resultPath)
            } else {
                Toast.makeText(appContext, R.string.de_pic_export_error, Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    private fun prepareEditPanel() {
        // The canvas and background layers are sized from the view, so they are built only once
        // the view has a measured width and height.
        davinciView.doOnPreDraw {
            // The canvas layer uses the view's size as both its view size and its origin size,
            // e.g. a 1080x1440 view gives 1080x1440 for both.
            val canvasLayer = LayerFactory.factory.createCanvasLayer(
                context = appContext,
                viewWidth = davinciView.width,
                viewHeight = davinciView.height,
                originWidth = davinciView.width,
                originHeight = davinciView.height
            )
            davinciView.addLayer(canvasLayer)

            // bgPath is non-null here only when it was restored from saved state, so a fresh
            // editor starts with just the canvas layer.
            if (bgPath != null) {
                applyLayers(bgPath, maskPath)
            }
        }
        // The panel stays hidden until the first segment is added in addOrReplaceSegment, or is
        // shown again after recreation when a segment had already been added.
        editPanelLayout.visibility = if (editPanelShown) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Passing null for either path removes that layer from the view; the fields are updated first
     * so saved state always matches what is shown.
     */
    private fun applyLayers(path: String?, maskPath: String?) {
        this.bgPath = path
        this.maskPath = maskPath

        if (path == null) {
            davinciView.setImageBgLayer(null)
        } else {
            val stickerLayer = LayerFactory.factory.createStickerLayer(
                context = appContext,
                path = path,
                viewWidth = davinciView.width,
                viewHeight = davinciView.height
            )
            davinciView.setImageBgLayer(stickerLayer)
        }

        if (maskPath == null) {
            davinciView.setImageMaskLayer(null)
        } else {
            val maskLayer = LayerFactory.factory.createBitmapLayer(
                appContext, maskPath,
                davinciView.width,
                davinciView.height
            )
            davinciView.setImageMaskLayer(maskLayer)
        }
    }

    private var currentFragment: DeBaseFragment? = null

    private fun showPanel(fragmentTag: String) {

        // Skips the transaction when the fragment is not attached and has no usable child fragment
        // manager.
        if (!isAdded) return

        val fragmentManager = childFragmentManager
        fragmentManager.beginTransaction().apply {

            // Each panel is added only once; later calls just toggle visibility with hide and
            // show.
            if (!fragmentManager.fragments.contains(bgMainFragment)) {
                add(R.id.editPanelLayout, bgMainFragment, BGMAIN_FRAGMENT_TAG)
            }

            if (!fragmentManager.fragments.contains(stickerMainFragment)) {
                add(R.id.editPanelLayout, stickerMainFragment, STICKERMAIN_FRAGMENT_TAG)
            }

            if (!fragmentManager.fragments.contains(textMainFragment)) {
                add(R.id.editPanelLayout, textMainFragment, TEXTMAIN_FRAGMENT_TAG)
            }

            // A tag other than the three known ones adds any missing panels but changes neither
            // visibility nor currentFragment.
            when (fragmentTag) {

                BGMAIN_FRAGMENT_TAG -> {
                    hide(stickerMainFragment)
                    hide(textMainFragment)
                    show(bgMainFragment)
                    currentFragment = bgMainFragment
                }

                STICKERMAIN_FRAGMENT_TAG -> {
                    hide(bgMainFragment)
                    hide(textMainFragment)
                    show(stickerMainFragment)
                    currentFragment = stickerMainFragment
                }

                TEXTMAIN_FRAGMENT_TAG -> {
                    hide(bgMainFragment)
                    hide(stickerMainFragment)
                    show(textMainFragment)
                    currentFragment = textMainFragment
                }
            }
        }.commitAllowingStateLoss()
    }

    /**
     * Called by the host with a segment image path and the tag under which the new layer is stored
     * in the view.
     */
    fun addOrReplaceSegment(path: String, tag: String) {
        if (replaceSegmentBtn.visibility == View.VISIBLE) {
            replaceSegmentBtn.isVisible = false
        }

        if (segmentPortrait.visibility == View.VISIBLE) {
            segmentPortrait.isVisible = false
        }

        // The first segment reveals the edit panel, records that in editPanelShown for recreation
        // and tells the background panel via markAdapterLoaded.
        if (editPanelLayout.visibility != View.VISIBLE) {

            editPanelLayout.isVisible = true
            editPanelShown = true

            bgMainFragment.markAdapterLoaded()
        }

        // Places the segment layer with scaleX and scaleY set to half the view's width and height,
        // e.g. 540 and 720 for a 1080x1440 view, then selects it.
        fun action() {
            val segmentLayer = LayerFactory.factory.createSegmentLayer(appContext, path)
            segmentLayer.scaleX = davinciView.width / 2f
            segmentLayer.scaleY = davinciView.height / 2f
            davinciView.addLayerWithTag(segmentLayer, tag)
            davinciView.setSelectedLayer(segmentLayer)
        }

        // Wait for the first layout when the view has no size yet
        if (davinciView.width == 0) {
            davinciView.doOnPreDraw { action() }
        } else {
            action()
        }
    }


    /**
     * Throws when the host does not implement DavinciEditorCallback, so a wrongly hosted fragment
     * fails at attach time.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        appContext = context.applicationContext

        if (context is DavinciEditorCallback) {
            this.callback = context
        } else {
            throw RuntimeException(
                "$context must implement ${DavinciEditorCallback::class.java}"
            )
        }
    }


    /**
     * @param item
     * 背景图
     * @param bgFile
     * 点击图片加载的原图片
     * @param bgMaskImage
     * 点击图片加载的蒙版图片
     */
    override fun onBgSelected(item: BgItem, bgFile: File, bgMaskImage: File?) {

        // Ignores selections that arrive after the fragment has been detached.
        if (!isAdded) return

        bgPath = bgFile.absolutePath
        maskPath = bgMaskImage?.absolutePath
        bgId = item.id
        applyLayers(bgFile.absolutePath, bgMaskImage?.absolutePath)
    }

    override fun onChooseBgFromAlbum(path: String) {
        applyLayers(path, null)
    }

    //点击相册获取
    override fun onChooseStickerFromAlbum(path: String?) {
        // A null path from the album picker adds nothing.
        path?.run {
            davinciView.addLayerAtCenter(
                LayerFactory.factory.createImageLayer(appContext, this)
            )
        }
    }

    override fun onRemoveBgItemClick() {
        applyLayers(null, null)
    }

    /**
     * The sticker goes to the position newLayerLocation reports and is selected straight away; its
     * id is kept for the Done statistics.
     */
    override fun onStickerSelected(item: StickerItem, imageFile: File) {

        if (!isAdded) return

        val addPos = davinciView.newLayerLocation
        val layer = LayerFactory.factory.createImageLayer(appContext, imageFile.absolutePath)
        davinciView.addLayerAt(layer, addPos.x, addPos.y)
        davinciView.setSelectedLayer(layer)

        stickerId = item.id
    }

    //点击文本确认按钮
    override fun onTextAdd(content: String, textColor: Int, bgColor: Int) {

        // Text layers take the same newLayerLocation position as stickers; once the layer is
        // added, the add-text form is hidden because a text layer is now selected.
        val addPos = davinciView.newLayerLocation
        val textLayer = LayerFactory.factory.createTextLayer(
            appContext,
            content, textColor, bgColor, addPos.x, addPos.y
        )

        davinciView.addLayer(textLayer)
        davinciView.setSelectedLayer(textLayer)
        textMainFragment.hideAddTextLayout()
    }

    override fun onTextChanged(content: String) {
        davinciView.setTextContent(content)
    }

    override fun onTextFgColorChanged(color: Int) {
        davinciView.setTextColor(color)
    }

    override fun onTextBgColorChanged(color: Int) {
        davinciView.setTextBgColor(color)
    }

    //修改文字
    override fun onTextLayerEditBtnClick(textLayer: TextLayer) {

        callback?.switchToTextTab()
        showTextPanel()
        textMainFragment.hideAddTextLayout()
        textMainFragment.applyTextColors(
            textLayer.text,
            textLayer.textColor,
            textLayer.backgroundColor
        )
        textMainFragment.editText(textLayer.text)
    }

    /**
     * Uses the deleted segment's path as a tag; the host is told only when hasLayerWithTag finds
     * no remaining layer under that path, and a null path is never reported.
     */
    override fun onLayerDeleted(layer: BaseLayer) {
        if (layer is SegmentLayer) {

            val tid = layer.segmentPath

            if (tid != null && !davinciView.hasLayerWithTag(tid)) {
                callback?.onDeleteSegmentClick(tid)
            }
        }
    }

    /**
     * A selected text layer loads its text and colours into the text panel; any other selection or
     * none shows the add-text form instead.
     */
    override fun onLayerSelected(layer: BaseLayer?, previousLayer: BaseLayer?) {
        if (layer is TextLayer) {
            textMainFragment.hideAddTextLayout()
            textMainFragment.applyTextColors(
                text = layer.text,
                fgColor = layer.textColor,
                bgColor = layer.backgroundColor
            )
        } else {
            textMainFragment.showAddTextLayout()
        }

        // The host always gets a segment path or null, so a non-segment selection clears its
        // segment highlight.
        if (layer is SegmentLayer) {
            callback?.onSelectedSegment(layer.segmentPath)
        } else {
            callback?.onSelectedSegment(null)
        }
    }

    /**
     * The button's selected state shows whether undo is available; redo below works the same way.
     */
    override fun onLayerUndoChanged(canUndo: Boolean) {
        undoBtn.isSelected = canUndo
    }

    override fun onLayerRedoChanged(canRedo: Boolean) {
        redoBtn.isSelected = canRedo
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The synthetic lookup yields null once the view is gone, and then only the fields below
        // are saved.
        davinciView?.saveState(outState)

        // These keys are read back in onCreate; ids and paths may be null and are restored as
        // null.
        outState.putString(KEY_CURR_BG_ID, bgId)
        outState.putString(KEY_CURR_STICKER_ID, stickerId)
        outState.putString(KEY_CURR_BG_PATH, bgPath)
        outState.putString(KEY_CURR_MASK_BG_PATH, maskPath)
        outState.putBoolean(KEY_EDIT_PANEL_SHOWN, editPanelShown)
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Calls DeBitmapLoader.moveLoadingToCancelled when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        DeBitmapLoader.moveLoadingToCancelled()
    }

    fun showBgPanel() {
        showPanel(BGMAIN_FRAGMENT_TAG)
    }

    fun showStickerPanel() {
        showPanel(STICKERMAIN_FRAGMENT_TAG)
    }

    /**
     * After the switch, the add-text form is hidden when a text layer is selected and shown
     * otherwise, matching onLayerSelected.
     */
    fun showTextPanel() {
        showPanel(TEXTMAIN_FRAGMENT_TAG)

        if (davinciView.isTextLayerSelected) {
            textMainFragment.hideAddTextLayout()
        } else {
            textMainFragment.showAddTextLayout()
        }
    }

    companion object {

        /**
         * These values serve both as child fragment tags and as the keys showPanel switches on.
         */
        private const val BGMAIN_FRAGMENT_TAG = "BgMainFragment"
        private const val STICKERMAIN_FRAGMENT_TAG = "StickerMainFragment"
        private const val TEXTMAIN_FRAGMENT_TAG = "TextMainFragment"

        private const val KEY_CURR_BG_ID = "key_curr_bg_id"
        private const val KEY_CURR_STICKER_ID = "key_curr_sticker_id"
        private const val KEY_CURR_BG_PATH = "key_curr_bg_path"
        private const val KEY_CURR_MASK_BG_PATH = "key_curr_mask_bg_path"
        private const val KEY_EDIT_PANEL_SHOWN = "key_edit_panel_shown"


        @JvmStatic
        fun newInstance(): DavinciEditorFragment {
            return DavinciEditorFragment()
        }
    }

}
