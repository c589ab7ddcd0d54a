/*
 * Lets the user pick images, builds a cut-out mask for each, touches the mask up on
 * gestureImageView and hands the exported result to DavinciEditorActivity. A picker result goes
 * through onAddOrReplaceSegmentItem, which copies the file and selects the item. The selection
 * observer then loads the image and either a cached mask or a new one from generateMask, and a
 * successful mask goes through applySegmentMask and exportResult to handleAddResult. All list and
 * selection state lives in the activity-scoped SegmentViewModel, where selectedItem carries the
 * item being replaced across the picker round-trip. appContext is set in onAttach and must exist
 * before the lazy adapter is first read.
 */
package com.dralavo.davinci.editor.segment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dralavo.davinci.DavinciEditorActivity
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.DeBaseFragment
import com.dralavo.davinci.editor.ServiceLocator
import com.dralavo.davinci.entity.SegmentItem
import com.dralavo.davinci.util.BitmapUtils
import com.dralavo.davinci.util.DavinciLogger
import com.dralavo.davinci.util.EditorPathUtils
import com.dralavo.davinci.util.StatisticProxy
import java.io.File
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.de_fragment_segment.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 抠图检测页面
 */
class SegmentFragment : DeBaseFragment(), SegmentToolFragment.ISegmentOperateListener {
    companion object {

        /**
         * 创建页面实例
         */
        @JvmStatic
        fun newInstance(): SegmentFragment {
            return SegmentFragment()
        }
    }

    /**
     * Scoped to the activity, so the segment list and selection outlive this fragment's view and
     * are shared with anything else in the activity that asks for the same view model.
     */
    private val viewModel: SegmentViewModel by activityViewModels()

    /**
     * Assigned in onAttach; the lazy adapter reads it, so the adapter must not be touched before
     * the fragment is attached.
     */
    private lateinit var appContext: Context

    private val adapter by lazy { SegmentAdapter(appContext) }

    private val segmentToolFragment by lazy { SegmentToolFragment() }

    /**
     * Set only after showGuide inflates the stub; the confirm button hides it.
     */
    private var guideView: View? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initListener()
    }

    private fun initRecyclerView() {
        // The tool fragment is placed under a fixed tag, and commitAllowingStateLoss lets this run
        // even if the host state was already saved.
        childFragmentManager.beginTransaction()
            .replace(R.id.editToolLayout, segmentToolFragment, "segment_tool_frag_tag")
            .commitAllowingStateLoss()
        gestureImageView.setZoomViewShape(0)
        recyclerView.layoutManager = LinearLayoutManager(appContext, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    private fun initListener() {
        closeSegmentIv.setOnClickListener { exitEditing() }
        confirmSegmentIv.setOnClickListener {
            guideView?.isVisible = false
            // Confirm exports the selected item as a normal cut (type 1) and does nothing when no
            // item is selected.
            viewModel.selectedValue?.let {
                exportResult(it, 1)
                StatisticProxy.onEvent("DavinciSegmentExportClick")
            }
        }
        replaceSegmentBtn.setOnClickListener {
            // Remembers which item the replacement is for, because the picker returns later
            // through onActivityResult with request code 1003, which reads and clears this value.
            viewModel.selectedItem = viewModel.selectedValue
            pickImage(1003)
            StatisticProxy.onEvent("DavinciSegmentReplaceBtnClick")
        }

        adapter.clickListener = object : SegmentAdapter.OnItemClickListener {
            override fun onClick(item: SegmentItem, position: Int) {
                viewModel.selectSegment(item)
            }
        }

        // Copies the items and appends the add placeholder while there are fewer than 10 real
        // items. For example, 3 segments give 4 rows and 10 give 10 rows with no add tile. A null
        // or empty list submits only the placeholder, then leaves editing.
        viewModel.segmentItemsLiveData.observe(viewLifecycleOwner, Observer { segments ->
            val list = ArrayList<SegmentItem>()
            if (segments != null) {
                list.addAll(segments)
            }
            if (list.size < 10) {
                list.add(SegmentItem.addItem)
            }

            adapter.submitList(list)
            if (segments.isNullOrEmpty()) {
                exitEditing()
            }
        })

        viewModel.selectedItemLiveData.observe(viewLifecycleOwner, Observer { item ->
            adapter.selectedItem = item
            // The image is shown only when its file still exists. A mask file on disk is decoded
            // directly; otherwise generateMask builds one asynchronously. The view state is then
            // saved into the item's editState. With no usable image, the view is cleared.
            if (item?.imagePath != null && File(item.imagePath!!).exists()) {
                gestureImageView.undo()
                gestureImageView.setImageURI(Uri.fromFile(File(item.imagePath!!)))
                gestureImageView.refreshImageMatrix()
                if (item.maskPath != null && File(item.maskPath!!).exists()) {
                    val bitmap = BitmapUtils.decodeFile(appContext, item.maskPath)
                    gestureImageView.setMaskBitmap(bitmap)
                } else {
                    generateMask(item)
                }

                showSegmentMask(item)
                // Keeps the view's mask mode in step with the tool panel, where eraserMode 1
                // matches onSegmentEraserClick setting mask mode to true.
                gestureImageView.setMaskMode(segmentToolFragment.eraserMode == 1)

            } else {
                gestureImageView.undo()
                gestureImageView.setImageBitmap(null)
            }
        })

        segmentToolFragment.setOperateListener(this)
        gestureImageView.setICallback(segmentToolFragment)
    }

    private fun exitEditing() {
        (activity as? DavinciEditorActivity)?.returnToEditor()
        gestureImageView.setHasChanged(false)
        refreshCurrentItem()
    }

    private fun handleAddResult(item: SegmentItem, status: Int, type: Int) {
        // Status 0 is success and shows the result in the editor; segmentPath must be set by then
        // or the !! throws. Statuses 1, 2 and 3 map to their toasts, and any other nonzero status
        // shows nothing. In every case the changed flag is reset and the current item's state is
        // restored.
        if (isDetached) return
        when (status) {
            0 -> {
                val activity = activity
                if (activity is DavinciEditorActivity) {
                    // 统计一键抠头
                    if (type == 2) {
                        StatisticProxy.onEvent("DavinciHeadSegmentSuccess")
                    }
                    StatisticProxy.onEvent("DavinciSegmentAddedEvent")
                    activity.showResult(item.segmentPath!!, item.tag)
                }
            }
            else -> {
                when (status) {
                    2 -> {
                        showToast(R.string.de_no_free_space)
                    }
                    1 -> {
                        showToast(R.string.de_failed_to_cache_segment_image)
                    }
                    3 -> {
                        showToast(R.string.de_failed_to_cache_image)
                    }
                }
            }
        }

        gestureImageView?.setHasChanged(false)
        refreshCurrentItem()
    }


    private fun refreshCurrentItem() {

        viewModel.selectedValue?.let {
            // Counterpart of showSegmentMask, which saved this editState from the view.
            gestureImageView?.restoreState(it.editState)
        }
    }

    private fun showApplyDialog(listener: (dialog: DialogInterface, which: Int) -> Unit) {
        // "Yes" exports the selected item as a type 1 cut; "no" runs the caller's listener.
        showDialog(
            null,
            getString(R.string.de_do_you_want_do_apply_this_change),
            getString(R.string.de_yes),
            { _: DialogInterface, _: Int ->
                exportResult(viewModel.selectedValue, 1)
            },
            getString(R.string.de_no),
            listener
        )
    }

    private fun pickImage(requestCode: Int) {
        // The request code decides how onActivityResult treats the picked image: 1001 and 1002 add
        // a new item, and 1003 replaces viewModel.selectedItem.
        ServiceLocator.getImagePicker()?.startImagePickerForResult(
                this, 3, false, 0,
                true, 0f,
                getString(R.string.de_pick_segment_image_tip), requestCode
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A cancelled pick (null path) leaves editing. In the event, key1 is "1" for request
            // 1001 and "2" for 1002, and key2 is "1" only when an image came back.
            1001, 1002 -> {
                ServiceLocator.getImagePicker()?.let { picker ->
                    val imagePath = picker.parseImagePickerResult(requestCode, resultCode, data)
                    val picked: String
                    if (imagePath != null) {
                        onAddOrReplaceSegmentItem(imagePath, null)
                        picked = "1"
                    } else {
                        exitEditing()
                        picked = "0"
                    }
                    val from = if (requestCode != 1001) "2" else "1"
                    val params = HashMap<String, String>()
                    params["key1"] = from
                    params["key2"] = picked
                    StatisticProxy.onEvent("DavinciLocalCutClick", params)
                }
            }
            1003 -> {
                ServiceLocator.getImagePicker()?.let { picker ->
                    val imagePath = picker.parseImagePickerResult(requestCode, resultCode, data)
                    // On cancel, selectedItem is left set, and the next replace click overwrites
                    // it.
                    if (imagePath != null) {
                        onAddOrReplaceSegmentItem(imagePath, viewModel.selectedItem)
                        viewModel.selectedItem = null
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 确保为 application context
        this.appContext = context.applicationContext
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.de_fragment_segment, container, false)
    }

    /**
     * The picked file is copied into the segment directory under an elapsedRealtime prefix (for
     * example "123456-photo.jpg") so repeated picks of one file get distinct names. A failed copy
     * is swallowed by runCatching, and the item then keeps the original path. The returned Job is
     * not used by the callers shown.
     */
    private fun onAddOrReplaceSegmentItem(imagePath: String, segmentItem: SegmentItem?): Job {
        return lifecycleScope.launch {
            val file = File(imagePath)
            val dstFile = File(
                EditorPathUtils.segmentDir(appContext),
                SystemClock.elapsedRealtime().toString() + "-" + file.name
            )

            withContext(Dispatchers.IO) {
                runCatching { file.copyTo(dstFile, true) }
            }

            val item = segmentItem ?: SegmentItem()

            item.imagePath = if (dstFile.exists()) dstFile.absolutePath else imagePath
            // Clearing segmentPath means a replaced item never shows the cut-out made from its
            // previous image.
            item.segmentPath = null

            // The item is selected before it is added to the list.
            viewModel.selectSegment(item)

            if (segmentItem == null) {
                viewModel.addSegment(item)
            }

            gestureImageView.undo()
            gestureImageView.setImageURI(Uri.fromFile(File(item.imagePath!!)))
            gestureImageView.refreshImageMatrix()

            // A new item is selected, and the selection observer generates its mask. A replaced
            // item stays selected, so the observer does not run and the mask is generated here.
            if (segmentItem != null) {
                generateMask(item)
            }
        }
    }

    /**
     * Result 0 means the mask was generated. It is applied only if the same item is still
     * selected, so a slow result for an earlier selection does not overwrite the current image.
     * Each call adds a new observer tied to the view's lifecycle.
     */
    private fun generateMask(item: SegmentItem) {
        showProgressDialog(
            getString(R.string.de_pic_identifying),
            R.drawable.davinci_make_segment_progress
        )
        viewModel.generateMask(item)
            .observe(viewLifecycleOwner, Observer { result ->
                hideProgressDialog()
                if (result == 0) {
                    if (viewModel.selectedValue == item) {
                        gestureImageView.undo()
                        applySegmentMask(item, 1)
                    }

                } else {
                    showToast(R.string.de_failed_to_generate_mask)
                }
            })
    }

    private fun showSegmentMask(item: SegmentItem?) {
        item?.let {
            // Stores the view's current state on the item so refreshCurrentItem can bring it back
            // later.
            gestureImageView?.saveState(it.editState)
        }
    }

    /**
     * 选中 item
     */
    fun selectItemByTag(tag: String?) {
        // Goes through the adapter's click listener so selection follows the same
        // viewModel.selectSegment path as a tap; the position argument is ignored by that
        // listener. A null tag or no matching item does nothing.
        tag?.let { t ->
            adapter.currentList.firstOrNull { it.tag == t }?.let { current ->
                adapter.clickListener?.onClick(current, 0)
            }
        }
    }

    /**
     * 处理添加按钮的点击
     */
    fun onAddImageClick(from: String) {
        val segments = viewModel.segmentItemsLiveData.value
        // The same limit of 10 that decides whether the list shows the add placeholder.
        if ((segments?.size ?: 0) >= 10) {
            Toast.makeText(appContext, "Support up to 10 pictures", Toast.LENGTH_LONG).show()
            return
        }

        // "1" maps to request code 1001 and anything else to 1002, which later becomes key1 in the
        // pick statistics.
        if (from == "1") {
            pickImage(1001)
        } else {
            pickImage(1002)
        }
    }

    override fun onStopTrackingTouch(width: Int) {
        // Called when the tool panel's slider is released, with the chosen brush width.
        gestureImageView.setMaskPaintWidth(width)
    }

    override fun onUndoClick() {
        gestureImageView.undo()
    }

    override fun onRedoClick() {
        gestureImageView.reset()
    }

    override fun onSegmentPaintClick() {
        // false is paint mode and true is eraser mode, the same meaning as eraserMode 1 in the
        // selection observer.
        gestureImageView.setMaskMode(false)
    }

    override fun onSegmentEraserClick() {
        gestureImageView.setMaskMode(true)
    }

    override fun onSegmentHeaderClick() {
        // Does nothing without a selected item. Success goes through applySegmentMask with typeSeg
        // 2, which handleAddResult counts as a head cut.
        viewModel.selectedValue?.let {
            showProgressDialog(
                getString(R.string.de_pic_identifying),
                R.drawable.davinci_make_segment_progress
            )

            StatisticProxy.onEvent("DavinciHeadSegmentClick")
            viewModel.generateHeadMask(it)
                .observe(viewLifecycleOwner, Observer { result ->
                    hideProgressDialog()
                    if (result == 0) {
                        if (viewModel.selectedValue == it) {
                            gestureImageView.undo()
                            applySegmentMask(it, 2)
                        }

                    } else {
                        showToast(R.string.de_failed_to_generate_mask)
                    }
                })
        }
    }

    /**
     * A missing mask file or a decode error ends with a toast and no export. Otherwise the mask is
     * shown and exported at once, so a successful generation goes straight to the result. If
     * gestureImageView is null, nothing is exported.
     */
    private fun applySegmentMask(item: SegmentItem, typeSeg: Int) {
        if (isDetached) return
        if (item.maskPath == null || !File(item.maskPath!!).exists()) {
            showToast(R.string.de_choose_portrait_pic)
            return
        }

        val bitmap = try {
            BitmapUtils.decodeFile(appContext, item.maskPath)
        } catch (e: Exception) {
            e.printStackTrace()
            showToast(R.string.de_choose_portrait_pic)
            return
        }

        gestureImageView?.let {
            it.setMaskBitmap(bitmap)
            exportResult(item, typeSeg)
        }
    }

    private fun exportResult(item: SegmentItem?, typeSeg: Int) {
        DavinciLogger.debug("SegmentFragment", "exportResult() called with: item = $item, typeSeg = $typeSeg")
        // An item without an image or mask path cannot be exported, so editing simply ends. A
        // missing source file instead shows a toast and keeps the page open.
        if (item?.imagePath == null || item.maskPath == null) {
            exitEditing()
            return
        }

        val sourceFile = File(item.imagePath!!)
        if (!sourceFile.exists()) {
            showToast(R.string.de_image_is_not_exist, sourceFile.name)
            DavinciLogger.error("SegmentFragment", "${sourceFile.absolutePath} is not exist")
            return
        }

        showProgressDialog(
            getString(R.string.de_pic_editing),
            R.drawable.davinci_make_segment_progress
        )
        // exportSegmentResult is called on the IO dispatcher, and its LiveData is observed on Main
        // with the fragment, not its view, as lifecycle owner. handleAddResult may therefore run
        // after the view is gone.
        lifecycleScope.launch(Dispatchers.IO) {
            val resultLiveData = viewModel.exportSegmentResult(item, sourceFile, typeSeg)
            // LiveData 只能在主线程观察
            withContext(Dispatchers.Main) {
                resultLiveData.observe(this@SegmentFragment, Observer { result ->
                    hideProgressDialog()
                    handleAddResult(item, result, typeSeg)
                })
            }
        }
    }

    fun canLeaveThisPage(): Boolean {
        // An empty or edited view asks whether to apply the change. "Yes" exports and "no" exits,
        // and the page stays for now in both cases.
        if (gestureImageView.isEmpty() || gestureImageView.hasChanged()) {
            showApplyDialog { _, _ ->
                exitEditing()
            }
            return false
        }
        // Reached only when the view has an image and no unsaved edits.
        return true
    }

    fun getCurrentImagePath(): String? {
        return viewModel.selectedValue?.imagePath
    }

    fun hasSegmentItems(): Boolean {
        // Counts only real items; the add placeholder exists only in the adapter's list.
        return (viewModel.segmentItemsLiveData.value?.size ?: 0) > 0
    }

    fun setSegmentTag(tag: String) {
        // Removes the segment with this tag from the view model. The list observer then resubmits
        // the list and leaves editing if it was the last one.
        viewModel.removeSegment(tag)
    }


    fun showGuide() {
        // The inflated guide is kept in guideView so confirming can hide it, and a tap on it hides
        // it too.
        view?.findViewById<ViewStub>(R.id.guideViewStub)?.also {
            val inflate = it.inflate()
            inflate.setOnClickListener(GuideClickListener.instance)
            guideView = inflate
        }
    }

    /**
     * One shared listener hides whichever view was clicked.
     */
    private class GuideClickListener private constructor() :
            View.OnClickListener {

        override fun onClick(v: View) {
            v.isVisible = false
        }

        companion object {
            val instance by lazy { GuideClickListener() }
        }
    }
}
