/*
 * Holds the state of a recording split into segments, so that observers can follow it. The
 * LiveData lists hold, for each segment and indexed by currentIndex, a video path, a recorded
 * duration and a first frame. createVideoPath and createFirstFramePath append entries,
 * updateProgress rewrites the current duration and can switch recordState to FINISH, and undoLast
 * or discardLastSegment remove the last entries. Each list is changed in place and then handed
 * back to its own LiveData, so observers are notified.
 */
package com.ixvera.bi.videoeditor.record

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixtebex.lang.utils.TaskExecutor
import com.dralavo.commonutil.util.MediaTypeUtil
import com.alrabex.api.process.IMediaListener
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices
import com.ixvera.bi.videoeditor.pojo.InputBean
import com.ixvera.bi.videoeditor.util.FFmpegHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import logging.Logger
import app.AppContext
import tv.athena.util.common.FileUtils

class EffectRecordModel : ViewModel() {


    /**
     * Base directory for every generated path. It is assigned in init before soundPath is first
     * read.
     */
    lateinit var cacheDir: String


    val cameraInfoLive = MutableLiveData<InputBean.CameraInfo>()

    val currentCameraInfo: InputBean.CameraInfo?
        get() = cameraInfoLive.value

    /**
     * Setting the index publishes the matching camera info. An index outside multiCameraInfo
     * changes only the field and leaves cameraInfoLive on the previous camera.
     */
    var currentIndex: Int = 0
        set(value) {
            field = value
            inputBean?.multiCameraInfo?.getOrNull(value)
                ?.let { cameraInfoLive.value = it }
        }

    var replaceIndex: Int = -1

    var isFinished: Boolean = false
        private set

    val recordState = MutableLiveData<RecordState>()

    var inputBean: InputBean? = null

    var backgroundMusicPath: String? = null

    /**
     * This is lazy so that it is built from cacheDir only after init has assigned it.
     */
    val soundPath by lazy {
        "$cacheDir${File.separator}screenshot.mp3"
    }

    val shadowList = MutableLiveData<ArrayList<String>>()

    val videoList = MutableLiveData<ArrayList<String>>()

    val durationList = MutableLiveData<ArrayList<Float>>()


    val firstFrameList = MutableLiveData<ArrayList<String>>()

    var tempIndex: Int = 0
        private set


    init {
        val tempDir = VideoEditorServices.getInstance().getCache().tempCacheDir
        cacheDir = tempDir.absolutePath
        // The lists start empty rather than null, so the in-place add calls elsewhere take effect.
        if (videoList.value == null){
            videoList.value = arrayListOf()
        }

        if (durationList.value == null){
            durationList.value = arrayListOf()
        }
        if (firstFrameList.value == null){
            firstFrameList.value = arrayListOf()
        }
        recordState.value = RecordState.NONE

        // Copy the screenshot sound into the cache dir when it is missing
        Observable.just(soundPath)
            .filter { !File(it).exists() }
            .map { File(it).parent }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe {
                // This runs on an io thread, and the target is the directory of soundPath, not the
                // file path itself.
                MediaTypeUtil.copyAssetFile(AppContext.getContext(), "screenshot.mp3", it)
            }
    }


    /**
     * Matches by substring, not suffix, on the current segment's output path. With no input bean
     * or no camera at currentIndex it returns false.
     */
    fun isMp4OrGif(): Boolean {
        val path = inputBean?.multiCameraInfo?.getOrNull(currentIndex)?.outputPath ?: return false
        return path.lowercase(Locale.getDefault()).contains(".mp4")  || path.lowercase(Locale.getDefault()).contains(".gif") // gif也作为视频处理
    }

     fun isGif(): Boolean {
        val path = inputBean?.multiCameraInfo?.getOrNull(currentIndex)?.outputPath ?: return false
        return path.lowercase(Locale.getDefault()).contains(".gif")
    }

    /**
     * The state is stored as the enum ordinal, which RecordState.fromOrdinal turns back into the
     * enum. A null state becomes 0, that is NONE.
     */
    fun buildRecordData(): EffectRecordData {
        return EffectRecordData().apply {
            index = currentIndex
            videoList = this@EffectRecordModel.videoList.value
            durationList = this@EffectRecordModel.durationList.value?.toFloatArray()
            shadowList = this@EffectRecordModel.shadowList.value
            state = recordState.value?.ordinal ?: 0
            replaceIndex = this@EffectRecordModel.replaceIndex
            firstFrameList = this@EffectRecordModel.firstFrameList.value
        }
    }

    fun updateProgress(progress: Float) {
        val interval = 1000f

        // Only the current segment's slot is written, so that slot must already exist, such as the
        // one createFirstFramePath appends.
        if (durationList.value.isNullOrEmpty()) {
            return
        }
        if (currentIndex >= (durationList.value?.size ?: 0)) {
            return
        }

        // Stores progress scaled by 1000, so a progress of 2.5 becomes 2500.
        durationList.value!!.set(currentIndex, progress * interval)
        durationList.value = durationList.value
        Logger.warn("EffectRecordModel", "video index = $currentIndex, progress = $progress")

        val curDuration = durationList.value?.getOrNull(currentIndex) ?: return
        // Video or GIF segments finish at the camera's recordDuration and anything else finishes
        // at 1000. With a recordDuration of 3000, 2500 keeps recording and 3000 finishes, while a
        // still segment finishes at progress 1.0.
        val duration = if (isMp4OrGif()) {
            currentCameraInfo?.recordDuration ?: 0
        } else {
            1000
        }

        if (curDuration >= duration) {
            if (recordState.value != RecordState.FINISH) {
                recordState.value = RecordState.FINISH
            }
        }
    }
    /**
     * Converts the current segment's video to a GIF in cacheDir. Both callbacks move to the UI
     * thread, release the helper and then notify the listener.
     */
    fun convertToGif(convertToGifListener: IVideoToGifListener?) {
        val genGifPath = createGifPath()
        val fFmpegHelper = FFmpegHelper()
        fFmpegHelper.setMediaListener(object : IMediaListener {
            override fun onProgress(v: Float) {

            }

            override fun onError(i: Int, s: String) {
                TaskExecutor.runOnUiThread {
                    fFmpegHelper.release()
                    convertToGifListener?.onError(i, s)
                }
            }

            override fun onEnd() {
                TaskExecutor.runOnUiThread {
                    fFmpegHelper.release()
                    // On success the current slot's path is replaced by the GIF path.
                    if (!videoList.value.isNullOrEmpty()) {
                        videoList.value?.set(currentIndex, genGifPath)
                        videoList.value = videoList.value
                    }
                    convertToGifListener?.onSuccess()
                }
            }

            override fun onExtraInfo(i: Int, errMsg: String) {

            }
        })
        // Removes any file already at the target path before the conversion writes to it.
        FileUtils.deleteFile(genGifPath)
        fFmpegHelper.videoToGif(videoList.value?.getOrNull(currentIndex), genGifPath)
    }

    /**
     * A null path is ignored. A non-null path is appended and the list is handed back to its
     * LiveData.
     */
    fun addFirstFrame(firstFrameFile: String?) {
        firstFrameFile?.let {
            firstFrameList.value?.add(it)
            firstFrameList.value = firstFrameList.value
        }
    }

    fun addShadow(shadowFile: String?) {
        shadowFile?.let {
            shadowList.value?.add(it)
            shadowList.value = shadowList.value
        }
    }

    fun addVideo(tempFile: String?) {
        tempFile?.let {
            videoList.value?.add(it)
            videoList.value = videoList.value
        }
    }


    fun finishRecording() {
        isFinished = true
        recordState.value = RecordState.FINISH
    }

    /**
     * Removes the last video, duration and first frame, hands shadowList back to its LiveData
     * unchanged and returns the state to NONE. currentIndex is left unchanged.
     */
    fun discardLastSegment() {
        videoList.value?.let {list ->
            if (list.isNotEmpty()) {
                list.remove(list.last())
                videoList.value = videoList.value
            }
        }
        durationList.value?.let {
            if (it.isNotEmpty()) {
                it.remove(it.last())
                durationList.value = durationList.value
            }
        }
        firstFrameList.value?.let {
            if (it.isNotEmpty()) {
                it.remove(it.last())
                firstFrameList.value = firstFrameList.value
            }
        }
        shadowList.value  = shadowList.value
        isFinished = false
        recordState.value = RecordState.NONE
    }


    /**
     * Besides building a timestamped JPEG path, this marks the state RECORDING and appends a 0f
     * duration slot. Both go through postValue, so observers see them later on the main thread.
     */
    fun createFirstFramePath(): String {
        val firstFramePath = "$cacheDir${File.separator}first_frame_" + inputBean?.id + "${System.currentTimeMillis()}.jpg"
        val firstFrame = File(firstFramePath)
        if (firstFrame.exists()) {
            FileUtils.deleteFile(firstFramePath)
        }
        recordState.postValue(RecordState.RECORDING)
        durationList.value?.add(0f)
        durationList.postValue(durationList.value)
        return firstFramePath
    }

    /**
     * Creates cacheDir if needed, then appends the timestamped MP4 path to videoList before
     * returning it. A null inputBean puts the text null into the name.
     */
    fun createVideoPath(): String {
        val cacheFileDir = File(cacheDir)
        if (!cacheFileDir.exists()) {
            cacheFileDir.mkdirs()
        }
        val tempPath = "$cacheDir${File.separator}record_video_" + inputBean?.id + "${System.currentTimeMillis()}.mp4"
        videoList.value?.add(tempPath)
        videoList.postValue(videoList.value)
        Logger.warn("EffectRecordModel", "tempPath = $tempPath")
        return tempPath
    }


    /**
     * Does nothing at index 0 or below. Otherwise it removes the last entry of all four lists,
     * resets the state to NONE and steps currentIndex back, and its setter then publishes the
     * previous camera info.
     */
    fun undoLast() {
        if (currentIndex <= 0) {
            return
        }
        videoList.value?.let {list ->
            if (list.isNotEmpty()) {
                list.remove(list.last())
                videoList.value = videoList.value
            }
        }
        durationList.value?.let {list ->
            if (list.isNotEmpty()) {
                list.remove(list.last())
                durationList.value = durationList.value
            }
        }
        firstFrameList.value?.let {list->
            if (list.isNotEmpty()) {
                list.remove(list.last())
                firstFrameList.value = firstFrameList.value
            }
        }
        shadowList.value?.let {list ->
            if (list.isNotEmpty()) {
                list.remove(list.last())
                shadowList.value = shadowList.value
            }
        }
        recordState.value = RecordState.NONE
        currentIndex -= 1
    }

    /**
     * Joins the backgroundMusicPath prefix with the current camera's backgroundMusic name. Returns
     * null when either one is missing or the name is empty.
     */
    fun resolveBackgroundMusic(): String? {
        if (backgroundMusicPath != null) {
            val backgroundMusic = currentCameraInfo?.backgroundMusic
            if (!backgroundMusic.isNullOrEmpty()) {
                return backgroundMusicPath + currentCameraInfo?.backgroundMusic
            }
        }
        return null
    }

    /**
     * The name joins gif_, the input id and the current milliseconds, so separate calls usually
     * give different names.
     */
    fun createGifPath(): String {
       return "$cacheDir${File.separator}gif_" + inputBean?.id + "${System.currentTimeMillis()}.gif"
    }

    fun createShadowPath(): String {
        return "$cacheDir${File.separator}shadow_" + inputBean?.id + "${System.currentTimeMillis()}.jpg"
    }

    companion object {
    }


}
