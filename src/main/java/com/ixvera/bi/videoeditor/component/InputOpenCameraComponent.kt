/*
 * Collects one or more camera recordings for a form input by launching EffectRecordActivity and
 * keeping the returned EffectRecordData as the input's selection. bindInput seeds the parallel
 * videoPaths and firstFramePaths lists, then inflateView and attachFragment build the views. A
 * click on the title or image requests permissions and opens the recorder, and
 * handleActivityResult merges the result back, refreshes either the single thumbnail or the
 * multi-camera strip, and calls setSelectData and requestHandle. firstFramePaths is the list
 * handed to the strip's adapter, so both lists are cleared and refilled in place rather than
 * reassigned.
 */
package com.ixvera.bi.videoeditor.component

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.PrefUtil
import com.ixvera.bi.videoeditor.R
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices
import com.ixvera.bi.videoeditor.pojo.InputBean
import com.ixvera.bi.videoeditor.record.EffectRecordActivity
import com.ixvera.bi.videoeditor.record.EffectRecordData
import com.ixvera.framework.util.RequestPermissionHelper
import com.vi.utils.PermissionUtils as VePermissionUtils
import com.ixvera.bi.videoeditor.widget.RecordPopWindow
import com.ixvera.bi.videoeditor.widget.TipsPopupWindow

class InputOpenCameraComponent(
    context: Context,
    container: ViewGroup,
    posInFormList: Int
) : BaseInputComponent<EffectRecordData>(context, container, posInFormList) {

    companion object {
        /**
         * Passed to openCamera to mean "record every clip" rather than replace one position; it
         * matches the -1 that handleActivityResult checks against replaceIndex.
         */
        private const val REPLACE_POSITION = -1
        /**
         * Preference flag set once the replace tip popup has been shown, so it appears only once.
         */
        private const val KEY_REPLACE_TIPS = "share_pre_video_replace_tips"
    }

    /**
     * Inflated in attachFragment only when there is more than one camera entry.
     */
    private var multiCameraStub: ViewStub? = null
    private var multiCameraRecycler: RecyclerView? = null
    /**
     * Stays null unless the multi-camera strip was built; handleActivityResult uses this to choose
     * between the strip and the single thumbnail.
     */
    private var multiCameraAdapter: MultiCameraAdapter? = null
    private var inflatedView: View? = null
    private var titleView: TextView? = null
    private var replaceTextView: TextView? = null
    private var chooseImageView: ImageView? = null
    /**
     * Root of the inflated multi-camera layout, which is also the anchor for the one-time tips
     * popup.
     */
    private var replaceTipView: View? = null

    // A recorded first clip is replaced in place; otherwise all clips are recorded anew
    private val chooseClickListener = View.OnClickListener { _ ->
        if (!videoPaths.getOrNull(0).isNullOrEmpty()) {
            requestCameraPermission(0)
        } else {
            requestCameraPermission(REPLACE_POSITION)
        }
    }

    /**
     * One entry per clip, where an empty string marks a clip not yet recorded.
     */
    private val videoPaths = ArrayList<String>()
    /**
     * Kept parallel to videoPaths and used as the backing list of the multi-camera adapter.
     */
    private val firstFramePaths = ArrayList<String>()

    /**
     * Returns the live list rather than a copy, so callers see later refills.
     */
    fun getVideoPaths(): ArrayList<String> = videoPaths

    /**
     * Fails when any clip path is still empty, unless the bean sets ignoreValid. For example,
     * paths ["a.mp4", ""] fail and, with showToast, show the bean's tips text as an error.
     */
    override fun validate(showToast: Boolean): Boolean {
        val isAllFinish = videoPaths.any { it == "" }
        if (isAllFinish && !getInputBean().ignoreValid) {
            if (getInputBean() != null && showToast) {
                VideoEditorServices.getInstance().getToast().error(getInputBean().tips)
            }
            return false
        }
        return true
    }

    override fun getRootView(): View? = inflatedView

    /**
     * Restores the clips of an earlier selection, or otherwise adds an empty placeholder per
     * camera entry so validate reports each one as missing.
     */
    override fun bindInput(bean: InputBean) {
        titleView?.text = bean.title
        if (bean.selectData != null) {
            (bean.selectData as EffectRecordData).firstFrameList?.let {
                firstFramePaths.clear()
                firstFramePaths.addAll(it)
            }
            (bean.selectData as EffectRecordData).videoList?.let {
                videoPaths.clear()
                videoPaths.addAll(it)
            }
        } else {
            // For example, three camera entries give videoPaths ["", "", ""] and the same for
            // firstFramePaths.
            bean.multiCameraInfo?.forEach { _ ->
                videoPaths.add("")
                firstFramePaths.add("")
            }
        }
    }

    override fun inflateView(layoutInflater: LayoutInflater, container: ViewGroup) {
        inflatedView = layoutInflater.inflate(R.layout.video_editor_input_open_camera, container, false)
        multiCameraStub = inflatedView?.findViewById(R.id.multi_camera_layout)
    }

    /**
     * Returns true only for an OK result on getFirstId's request code; every other result,
     * including one for getSecondId's code, returns false.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != getFirstId().toInt() && requestCode != getSecondId().toInt()) {
            return false
        }
        if (requestCode == getFirstId().toInt() && resultCode == Activity.RESULT_OK) {
            var recordData = data?.extras?.getSerializable("recode_data") as EffectRecordData
            // A replacement recording carries only the new clip; merge it into the current selection
            if (recordData.replaceIndex != -1) {
                val selectData = getInputBean().selectData as EffectRecordData
                val replaceIndex = recordData.replaceIndex
                // Each list is updated only if it already has an element at replaceIndex, and the
                // new value is the last element of the returned list, or 0f or "" when that list
                // is empty. For example, replaceIndex 1 with a returned videoList of ["new.mp4"]
                // sets selectData.videoList[1] to "new.mp4".
                if (selectData.durationList?.getOrNull(replaceIndex) != null) {
                    selectData.durationList?.set(replaceIndex, recordData.durationList?.lastOrNull() ?: 0f)
                }
                if (selectData.shadowList?.getOrNull(replaceIndex) != null) {
                    selectData.shadowList?.set(replaceIndex, recordData.shadowList?.lastOrNull() ?: "")
                }
                if (selectData.videoList?.getOrNull(replaceIndex) != null) {
                    selectData.videoList?.set(replaceIndex, recordData.videoList?.lastOrNull() ?: "")
                }
                if (selectData.firstFrameList?.getOrNull(replaceIndex) != null) {
                    selectData.firstFrameList?.set(replaceIndex, recordData.firstFrameList?.lastOrNull() ?: "")
                }
                // From here on the merged full selection is used, so the paths and thumbnails
                // cover every clip.
                recordData = selectData
            }
            videoPaths.clear()
            recordData.videoList?.let {
                videoPaths.addAll(it)
            }
            firstFramePaths.clear()
            recordData.firstFrameList?.let {
                firstFramePaths.addAll(it)
            }
            // Strip mode hides the title and single image, shows the strip and redraws it from the
            // refilled firstFramePaths.
            if (multiCameraAdapter != null) {
                titleView?.visibility = View.GONE
                chooseImageView?.visibility = View.GONE
                replaceTipView?.visibility = View.VISIBLE
                multiCameraAdapter?.notifyDataSetChanged()
                // The tip is shown once across sessions because the flag is written right after it
                // is shown.
                val isRead = PrefUtil.getBoolean(KEY_REPLACE_TIPS, false)
                if (replaceTipView != null && !isRead) {
                    val tip = TipsPopupWindow(fragment!!.requireContext())
                    tip.showTipsAt(
                        replaceTipView!!,
                        appContext.getString(R.string.video_editor_shooting_photo_replace_tips)
                    )
                    PrefUtil.putBoolean(KEY_REPLACE_TIPS, true)
                }
            } else {
                // Single mode shows the first frame of the first clip as the thumbnail.
                chooseImageView?.let {
                    Glide.with(fragment!!).load(recordData.firstFrameList?.getOrNull(0)).centerCrop().into(it)
                }
            }
            setSelectData(recordData)
            requestHandle()
            return true
        }
        return false
    }

    /**
     * Must run after inflateView, since every view is looked up in inflatedView. It wires the
     * clicks and sets up either the single or the multi-camera layout.
     */
    override fun attachFragment(fragment: Fragment) {
        super.attachFragment(fragment)
        titleView = inflatedView?.findViewById(R.id.title_tv)
        val title = getInputBean().title
        // A "%d" in the title is filled with the count of multiPath entries, so "Record %d clips"
        // with 3 paths becomes "Record 3 clips".
        if (title.contains("%d")) {
            titleView?.text = String.format(title, getInputBean().multiPath.size)
        } else {
            titleView?.text = getInputBean().title
        }
        chooseImageView = inflatedView?.findViewById(R.id.choose_tv)
        chooseImageView?.setOnClickListener(chooseClickListener)
        titleView?.setOnClickListener(chooseClickListener)
        // Shows an existing first frame when bindInput restored a selection.
        if (chooseImageView != null && firstFramePaths.isNotEmpty() && firstFramePaths[0].isNotEmpty()) {
            Glide.with(fragment.requireContext()).load(firstFramePaths[0]).centerCrop().into(chooseImageView!!)
        }

        // The strip is built only when there is more than one camera entry, and it stays hidden
        // until a selection exists.
        if (getInputBean().multiCameraInfo?.size ?: 0 > 1) {
            replaceTipView = multiCameraStub?.inflate()
            replaceTextView = replaceTipView?.findViewById(R.id.take_video_replace_text)
            val title = getInputBean().title
            if (title.contains("%d")) {
                replaceTextView?.text = String.format(title, getInputBean().multiPath.size)
            } else {
                replaceTextView?.text = getInputBean().title
            }
            multiCameraRecycler = replaceTipView?.findViewById(R.id.multi_camera_recyclerview)
            if (multiCameraRecycler != null) {
                multiCameraRecycler!!.layoutManager =
                    LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false)
                multiCameraAdapter = MultiCameraAdapter(fragment.context, firstFramePaths)
                // Tapping a thumbnail opens a popup whose replace action re-records only that
                // position.
                multiCameraAdapter!!.setOnItemClickListener { _, view, position ->
                    RecordPopWindow(multiCameraRecycler!!.context, view!!).listener =
                        object : RecordPopWindow.OnRecordPopWindowClickListener {
                            override fun onReplaceClick() {
                                requestCameraPermission(position)
                            }
                        }
                }
                multiCameraRecycler!!.adapter = multiCameraAdapter
            }
            replaceTipView?.visibility = View.GONE
        }

        // With a restored selection and several cameras, start in strip mode, matching what
        // handleActivityResult sets after a recording.
        if (getInputBean().selectData is EffectRecordData && getInputBean().multiCameraInfo?.size ?: 1 > 1) {
            replaceTipView?.visibility = View.VISIBLE
            titleView?.visibility = View.GONE
            chooseImageView?.visibility = View.GONE
        }
    }

    override fun setupListeners(context: Context) {
    }

    /**
     * In replace mode the recorder gets a fresh EffectRecordData with replaceIndex set and empty
     * lists, plus a bean narrowed to the one camera entry at index with shadow off, so it records
     * a single clip that handleActivityResult merges back by replaceIndex. In full mode it gets
     * the whole bean and the current selection.
     */
    private fun openCamera(index: Int) {
        if (index != REPLACE_POSITION) {
            val shadowBitmap = EffectRecordData()
            shadowBitmap.index = 0
            shadowBitmap.state = 0
            shadowBitmap.replaceIndex = index
            shadowBitmap.durationList = FloatArray(1)
            shadowBitmap.videoList = ArrayList()
            shadowBitmap.shadowList = ArrayList()
            shadowBitmap.firstFrameList = ArrayList()
            if (getInputBean().selectData != null) {
                val replaceData = getInputBean().selectData
                if (replaceData is EffectRecordData) {
                    // Copies at most one shadow entry from the current selection, taken from
                    // position index - 1. Nothing is added when that position does not exist, as
                    // with index 0.
                    replaceData.shadowList?.getOrNull(index - 1)?.let {
                        shadowBitmap.shadowList?.add(it)
                    }
                }
            }
            val inputBeans = mutableListOf<InputBean.CameraInfo>()
            // The bean and the camera entry are cloned before being narrowed and edited for this
            // launch.
            val inputBean = getInputBean().clone()
            val cameraInfo = inputBean.multiCameraInfo[index].clone()
            cameraInfo.enableShadow = false
            inputBeans.add(cameraInfo)
            inputBean.multiCameraInfo = inputBeans
            EffectRecordActivity.launchFromFragment(
                getFragment(),
                getFirstId().toInt(),
                getTag(),
                inputBean,
                shadowBitmap,
                "4"
            )
        } else {
            val selectData = getInputBean().selectData
            EffectRecordActivity.launchFromFragment(
                getFragment(),
                getFirstId().toInt(),
                getTag(),
                getInputBean(),
                selectData as? EffectRecordData,
                "4"
            )
        }
    }

    /**
     * The recorder opens only when the granted list has all four permissions. A partial grant
     * shows the manual settings dialog instead.
     */
    private fun requestCameraPermission(index: Int) {
        val permissions =
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        VePermissionUtils.permission(true, *permissions)
            .callback(object : VePermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: MutableList<String>?) {
                    if (permissions.size == (permissionsGranted?.size ?: 0)) {
                        openCamera(index)
                    } else {
                        RequestPermissionHelper(fragment).showManualSettingsDialog()
                    }
                }

                override fun onDenied(
                    permissionsDeniedForever: MutableList<String>?,
                    permissionsDenied: MutableList<String>?
                ) {
                    // An empty denied list shows nothing, while a null list still falls through to
                    // the settings dialog.
                    if (permissionsDenied?.isEmpty() == true) {
                        return
                    }
                    RequestPermissionHelper(fragment).showManualSettingsDialog()
                }
            }).request()
    }

    /**
     * Binds each first-frame path to its image, with the open-camera drawable as placeholder and
     * error image. An empty path or a null context leaves the image untouched.
     */
    private class MultiCameraAdapter(private val mContext: Context?, data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.video_editor_item_multi_camera, data) {
        override fun convert(helper: BaseViewHolder, path: String?) {
            val imageView = helper.getView<ImageView>(R.id.img_multi_camera)
            if (imageView != null && !path.equals("") && mContext != null) {
                Glide.with(imageView).load(path)
                    .placeholder(R.drawable.video_editor_bg_open_camera)
                    .error(R.drawable.video_editor_bg_open_camera)
                    .into(imageView)
            }
        }
    }
}
