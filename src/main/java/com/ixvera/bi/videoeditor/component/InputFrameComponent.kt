/*
 * Lets a form entry pick one jpg, png or mp4 file, shows a thumbnail of it and, for an mp4, runs a
 * crop step and then extracts still frames from the cropped video. Clicks open the picker with
 * request code firstId. Its result arrives in handleActivityResult: an image is stored as select
 * data right away, while an mp4 starts the cropper with request code secondId. When the crop
 * result returns, extractFrames runs in the background and later replaces selectResourses with the
 * frame files. The crop must come first, because startVideoCrop sets the cropOutputFilePath that
 * extraction reads.
 */
package com.ixvera.bi.videoeditor.component

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixtebex.lang.utils.TaskExecutor
import com.dralavo.commonutil.util.MediaTypeUtil
import com.alrabex.api.process.IMediaListener
import com.alrabex.api.process.VideoProcessor
import com.ixvera.bi.videoeditor.R
import com.ixvera.bi.videoeditor.bean.VideoEditOptions
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices as VeServices
import com.ixvera.bi.videoeditor.mediapicker.UriResource
import com.ixvera.bi.videoeditor.pojo.InputBean
import com.ixvera.bi.videoeditor.pojo.SequenceFrameCfg
import com.ixvera.bi.videoeditor.util.FFmpegHelper
import com.ixvera.bi.videoeditor.utils.ClickUtils
import java.io.File

/**
 * single image/video component
 */
class InputFrameComponent(
    context: Context,
    container: ViewGroup,
    posInFormList: Int
) : BaseInputComponent<ArrayList<String>>(context, container, posInFormList) {
    private var rootView: View? = null
    private var titleView: TextView? = null
    private var chooseView: ImageView? = null
    /**
     * Holds what the picker returned. It is cleared on each firstId result and replaced by
     * extracted frame files once extraction finishes.
     */
    val selectResourses = ArrayList<UriResource>()
    /**
     * Set only by startVideoCrop. extractFrames passes this path to ffmpeg, not its own videoPath
     * argument.
     */
    private var cropOutputFilePath: String? = null

    override fun inflateView(layoutInflater: LayoutInflater, container: ViewGroup) {
        // The view is inflated without attaching it to the container; the caller gets it through
        // getRootView.
        rootView = layoutInflater.inflate(R.layout.video_editor_input_img, container, false)
        titleView = rootView?.findViewById(R.id.title_tv)
        chooseView = rootView?.findViewById(R.id.choose_tv)
    }

    override fun setupListeners(context: Context) {
        val listener = View.OnClickListener {
            // The 500 ms guard covers only the title and root clicks; the choose view's listener
            // below has no guard.
            if (!ClickUtils.isFastClick(500)) {  // 加上校验避免重复调用
                val inputBean = inputBean
                pickSingleMedia(inputBean?.sequenceFrameCfg)
            }
        }
        titleView?.setOnClickListener(listener)
        rootView?.setOnClickListener(listener)
        chooseView?.setOnClickListener {
            val inputBean = inputBean
            pickSingleMedia(inputBean?.sequenceFrameCfg)
            // After the first choose click, the root view stops opening the picker, but the title
            // still does.
            rootView?.setOnClickListener(null)
        }
    }

    override fun bindInput(bean: InputBean) {
        titleView?.text = bean.title
    }

    override fun validate(showToast: Boolean): Boolean {
        // Fails when nothing is selected, unless the bean is marked ignoreValid; the error toast
        // appears only when showToast is true.
        if (inputBean.selectData == null && !inputBean.ignoreValid) {
            if (inputBean != null && showToast) {
                VeServices.getInstance().toast.error(inputBean.tips)
            }
            return false
        }
        return true
    }

    private fun pickSingleMedia(sequenceFrameCfg: SequenceFrameCfg?) {
        // Used when there is no frame config. The Long is cut to Int by toInt before it reaches
        // the picker.
        var duration: Long = 1000
        if (sequenceFrameCfg != null) {
            duration = sequenceFrameCfg.minVideoLen
        }

        // Request code firstId sends the result to the first branch of handleActivityResult.
        mediaPicker?.justSingleMediaPickerForResult(
            fragment,
            firstId.toInt(),
            arrayOf("jpg", "png", "mp4"),
            duration.toInt()
        )
    }

    private fun startVideoCrop(videoPath: String, sequenceFrameCfg: SequenceFrameCfg) {
        // The output name joins both ids; for example, firstId 3 and secondId 4 give
        // video_wtp3_4.mp4 under the path for tag.
        cropOutputFilePath = VideoEditOptions.getResAbsolutePath(
            tag, "video_wtp" + firstId + "_" + secondId + ".mp4"
        )
        val width = inputBean.width
        val heigth = inputBean.height
        // Request code secondId sends the crop result to the else branch of handleActivityResult.
        // The length limits come from the frame config, and the size from the input bean.
        mediaPicker.startVideoCropperForResult(
            fragment, videoPath, cropOutputFilePath,
            sequenceFrameCfg.minVideoLen,
            sequenceFrameCfg.maxVideoLen,
            width,
            heigth,
            0,
            inputBean.aspectRatioType, secondId.toInt()
        )
    }

    private fun showThumbnail(pathList: List<String>?) {
        // Only the first path is shown; an empty list or an empty first path leaves the current
        // image in place.
        if (pathList == null || pathList.isEmpty()) {
            return
        }
        val path = pathList[0]

        if (TextUtils.isEmpty(path)) { // 为空时不显示想
            return
        }

        val imageView = chooseView
        imageView?.let {
            Glide.with(it)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE) // 不使用缓存
                .skipMemoryCache(true) // 不需要内存缓存
                .centerCrop()
                .into(it)
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns false for request codes this component did not issue, and for results that were
        // not OK.
        if (requestCode != this.firstId.toInt() && requestCode != this.secondId.toInt()) return false
        if (resultCode != Activity.RESULT_OK) return false

        var LastPath: String? = null
        if (requestCode == this.firstId.toInt()) {
            // The list is cleared before parsing, so a null parse result leaves it empty and
            // returns false.
            selectResourses.clear()
            val resultList =
                mediaPicker.parseImageResults(requestCode, resultCode, data) ?: return false

            selectResourses.addAll(resultList)
            if (selectResourses.isEmpty()) {
                return false
            }
            val uriResource = selectResourses[0]
            LastPath = uriResource?.uri?.path
            if (LastPath == null || LastPath.isEmpty()) {
                return false
            }
            if (isMp4(LastPath)) {
                // An mp4 without a sequence frame config returns false and selects nothing.
                val sequenceFrameCfg = inputBean.sequenceFrameCfg ?: return false
                startVideoCrop(LastPath, sequenceFrameCfg)
            } else {
                val pathList = ArrayList<String>()
                for (mediaResource in selectResourses) {
                    mediaResource?.uri?.path?.let {
                        pathList.add(it)
                    }
                }
                showThumbnail(pathList)
                setSelectData(pathList)
                requestHandle()
            }
        } else {
            // In this branch the crop output path only decides whether extraction runs; the
            // thumbnail and select data still come from the paths picked earlier.
            val videoCropResult = mediaPicker.parseVideoCropResult(requestCode, resultCode, data)
            LastPath = videoCropResult?.outputPath
            if (LastPath == null || LastPath.isEmpty()) {
                return false
            }

            val pathList = ArrayList<String>()
            for (mediaResource in selectResourses) {
                mediaResource?.uri?.path?.let { pathList.add(it) }
            }
            showThumbnail(pathList)
            setSelectData(pathList)

            if (isMp4(LastPath)) {
                extractFrames(LastPath, inputBean.sequenceFrameCfg)
            }
        }

        return true
    }

    private fun extractFrames(videoPath: String?, sequenceFrameCfg: SequenceFrameCfg?) {
        TaskExecutor.runInBackground(Runnable {
            if (tag != null) {
                // Frames go into tag/vframe. A new directory is created; an existing one is passed
                // to deleteDir first. Extraction stops if mkdirs fails.
                val imgPath = tag + File.separator + "vframe"

                val dir = File(imgPath)
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        return@Runnable
                    }
                } else {
                    MediaTypeUtil.deleteDir(imgPath, false)
                }

                val fp = VideoProcessor.getMediaInfo(videoPath, false)
                // Missing media info counts as zero duration and ends the task with no extraction.
                val dur = fp?.duration ?: 0.0
                if (dur <= 0) {
                    return@Runnable
                }

                val ffmpegHelper = FFmpegHelper()
                ffmpegHelper.setMediaListener(object : IMediaListener {
                    // On error the helper is only released: the selection keeps the picked paths
                    // and requestHandle is not called.
                    override fun onError(id: Int, what: String) {
                        ffmpegHelper.release()
                    }

                    // Both steps hop to the UI thread, and the list replacement is queued before
                    // requestHandle runs.
                    override fun onEnd() {
                        collectFrameFiles(imgPath)
                        ffmpegHelper.release()
                        notifyChangedAsync()
                    }

                    override fun onExtraInfo(what: Int, extra: String) {
                    }

                    override fun onProgress(f: Float) {
                    }
                })

                // The number of frames comes from the configured frame paths, or 1 without a
                // config.
                val size = sequenceFrameCfg?.framePathList?.size ?: 1
                // For example, duration 10.0 with 5 frame paths passes 2.0. With no config the
                // value equals the whole duration.
                val fps = (dur / size).toFloat()
                ffmpegHelper.extractFpsFrames(cropOutputFilePath, fps, imgPath)
            }
        })
    }

    private fun collectFrameFiles(imgPath: String) {
        val directory = File(imgPath)
        // Sorting by name fixes the frame order. A null listing leaves the list unchanged, and so
        // does an empty one.
        val files = directory.listFiles()?.sortedBy { it.name }
        if (files != null && files.isNotEmpty()) {
            TaskExecutor.runOnUiThread(Runnable {
                // The list is cleared and refilled on the UI thread, so UI-thread readers of
                // getSelectResourses never see it half filled.
                selectResourses.clear()
                for (f in files) {
                    selectResourses.add(
                        UriResource(
                            Uri.fromFile(f),
                            0,
                            1
                        )
                    )
                }
            })
        }
    }

    private fun isMp4(path: String?): Boolean {
        // The match ignores case, so ".MP4" counts too; a null path gives false.
        return path?.lowercase()?.endsWith(".mp4") ?: false
    }

    private fun notifyChangedAsync() {
        TaskExecutor.runOnUiThread(Runnable {
            // Runs requestHandle on the UI thread after extraction has ended.
            requestHandle()
        })
    }

    /**
     * Returns the backing list itself, whose contents are replaced by collectFrameFiles on the
     * UI thread.
     */
    fun getSelectResourses(): List<UriResource> {
        return selectResourses
    }

    override fun getRootView(): View? {
        return rootView
    }
}
