/*
 * Holds the state of a multi-clip edit as LiveData lists: the picked photos and videos, the clips
 * taken into the edit, and their trim ranges. It also joins those clips into one draft video.
 * Picks enter through addPhoto and addVideo. photoToVideo converts photo picks into short videos,
 * and addClipInfo turns each pick into a LocalInfo in localInfos plus a MultiClipVideoInfo in
 * clipInfos. applyMaxDuration and autoClip fit the trim ranges to maxClipSize. saveSelection
 * assigns output paths, transcodes each clip, concatenates the results into the draft's src file,
 * snapshots a cover and writes duration and status back through DraftDao.
 */
package com.vi.minivideo.main.camera.localvideo.multiclip

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.axis.AxisService
import com.alrabex.api.config.MediaClip
import com.alrabex.api.process.IMediaListener
import com.alrabex.api.process.PhotoToVideo
import com.alrabex.api.process.VideoConcat
import com.alrabex.api.process.VideoSnapshot
import com.alrabex.api.process.VideoTranscoder
import com.vi.minivideo.data.bean.VideoInfo
import com.vi.minivideo.data.core.ICameraCore
import com.vi.minivideo.draft.DraftDao
import com.vi.minivideo.main.camera.VideoRecordConstants
import com.vi.minivideo.main.camera.localvideo.SnapshotProgress
import com.vi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo
import com.vi.minivideo.main.camera.model.CameraModel
import com.vi.minivideo.opt.RecordPrivate
import com.vi.minivideo.utils.DeviceUtil
import com.vi.utils.HiidoReporter
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.FP
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.VersionUtil
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.math.max
import kotlin.math.min

class MultiClipViewModel : ViewModel() {

    companion object

    /**
     * The clips to transcode, one for each entry that addClipInfo adds to localInfos, linked back
     * through LocalInfo.clipInfo; this list's order is the concat order in save.
     */
    val clipInfos: MutableLiveData<ArrayList<MultiClipVideoInfo>> = MutableLiveData()
    /**
     * Picks already taken into the edit; each add here also adds a clip to clipInfos, and
     * removeClip removes both.
     */
    val localInfos: MutableLiveData<ArrayList<LocalInfo>> = MutableLiveData()
    val videoInfos: MutableLiveData<ArrayList<LocalInfo>> = MutableLiveData()
    /**
     * Current photo picks; addPhoto and removePhoto keep selectedInfos in step with this list, as
     * the video methods do with videoInfos.
     */
    val photoInfos: MutableLiveData<ArrayList<LocalInfo>> = MutableLiveData()
    /**
     * Every current pick of either type, in the order it was made; photoToVideo walks this list.
     */
    val selectedInfos: MutableLiveData<ArrayList<LocalInfo>> = MutableLiveData()

    /**
     * Rebuilt by mergeSelections as photos, then videos, then localInfos, whenever any of the
     * three sources changes.
     */
    val mergedSelection: MediatorLiveData<ArrayList<LocalInfo>> = MediatorLiveData()

    private val draftService = DraftDao()
    /**
     * Replaced by the camera model's draft id in init and again in prepareDraft, so the record
     * always matches the latest draft.
     */
    private var draftId: Long = -1
    private var recordPrivate: RecordPrivate
    /**
     * One counter feeds both addClipInfo and convertPhotoToVideo, so ids are unique across both; a
     * converted photo is numbered twice.
     */
    private var idGenerator = 0

    /**
     * Set only after startSnapshot, so that cancelVideoSnapshot can stop a running getSnapshot
     * job; onEnd clears it.
     */
    private var videoSnapshot: VideoSnapshot? = null
    /**
     * Created lazily by convertPhotoToVideo and reused for each photo; cancelSnapshot cancels it
     * and drops it on a worker thread.
     */
    private var photoToVideo: PhotoToVideo? = null

    /**
     * Upper bound on one clip's on-screen length, in the units of videoLength; applyMaxDuration
     * changes it and reapplies it to every clip.
     */
    var maxClipSize = 60000
        private set
    /**
     * The localInfos size saved by markPendingIndex, which is the index the next added info will
     * get; popPendingInfo reads it and resets it to 0.
     */
    var pendingIndex = 0
        private set

    /**
     * Both this flag and allowMultiSelect must permit it for canAddMore to return true.
     */
    var disablePhotoVideoTracking = false
    var allowMultiSelect = false
    /**
     * When false, reportSelectionChange only records the current paths and sends nothing.
     */
    var pendingTracking = false
    var pendingIsVideo = false

    @Retention(AnnotationRetention.SOURCE)
    annotation class ClipPattern

    /**
     * The five lists start empty, so the many value!! reads below never see null.
     * registerSelectSources must come after them because mergeSelections dereferences three of
     * these lists.
     */
    init {
        draftId = CameraModel.getInstance().draftId
        recordPrivate = draftService.getRecord(draftId)
        clipInfos.value = ArrayList()
        localInfos.value = ArrayList()
        videoInfos.value = ArrayList()
        photoInfos.value = ArrayList()
        selectedInfos.value = ArrayList()
        registerSelectSources()
    }

    // Makes sure the parent folder of the given file exists.
    private fun generateFilePath(file: String) {
        File(file).parentFile?.mkdirs()
    }

    /**
     * prepareDraft runs at call time, before any subscriber exists; save runs once per
     * subscription and emits progress from 0 to 100.
     */
    fun saveSelection(): Observable<Int> {
        prepareDraft()
        return Observable.create<Int> {
            save(it)
        }
    }

    // Transcodes every clip, concatenates them into the draft video and then creates its cover.
    private fun save(emitter: ObservableEmitter<Int>) {
        val clips = clipInfos.value?.takeIf { it.size > 0 }
        if (clips != null) {
            // concatMap waits for each inner stream to complete, so clips are transcoded one at a
            // time in list order. A clip with a missing source yields an empty stream and is
            // skipped.
            Observable.fromIterable(clips)
                .concatMap { prepareTranscode(it) }
                .subscribe({ info ->
                    emitter.onNext(calcProgress(clipInfos.value!!.indexOf(info), info.clipProgress))
                }, { error ->
                    MLog.error("MultiClipViewModel", "save error", error)
                    emitter.onError(error)
                }, {
                    // Only clips whose source still exists produced a transcoded output, which
                    // matches the skip in prepareTranscode.
                    val destPaths = getDestPaths()?.takeIf { it.isNotEmpty() }
                    if (destPaths != null) {
                        val inputs = ArrayList<String>()
                        inputs.addAll(destPaths)
                        // prepareDraft set recordPrivate.src, so the joined file lands in the
                        // draft's video folder. Concat progress from 0 to 1 is mapped onto 50 to
                        // 100; for example, 0.4 gives 70.
                        val destPath = recordPrivate.src
                        concatVideos(inputs, destPath)
                            .subscribe({ progress ->
                                emitter.onNext(50 + (50 * progress).toInt())
                            }, { error ->
                                emitter.onError(error)
                            }, {
                                val src = recordPrivate.src
                                if (File(src).exists()) {
                                    // The joined file's media info supplies the cover size, the
                                    // snapshot count through calcSnapshotCount, and the duration,
                                    // which saveDuration stores scaled by 1000.
                                    val mediaInfo =
                                        AxisService.getService(ICameraCore::class.java)?.getYCloudMediaInfo(
                                            recordPrivate.src
                                        )
                                    if (mediaInfo != null) {
                                        createCover(
                                            recordPrivate.src,
                                            VideoInfo.getRecordSnapshotDir(),
                                            mediaInfo.width,
                                            mediaInfo.height,
                                            calcSnapshotCount(mediaInfo.duration.toInt())
                                        ).subscribe({ _ ->
                                            saveDuration((mediaInfo.duration * 1000).toLong())
                                            // Completion is sent only after the cover is written
                                            // and the draft record is updated.
                                            emitter.onComplete()
                                        }, { error ->
                                            emitter.onError(error)
                                        })
                                    } else {
                                        emitter.onError(Throwable("getYCloudMediaInfo is null"))
                                    }
                                }
                            })
                    } else {
                        // Every clip's source is gone, so nothing was transcoded to join.
                        emitter.onError(Throwable("no clip source exists"))
                    }
                })
        }
    }

    fun getSnapshot(clipVideoInfo: ClipVideoInfo, path: String, outputPath: String, startTime: Int, duration: Int, count: Int)
            : Observable<SnapshotProgress> {
        // Delegates with the recording size constants from VideoRecordConstants as the output
        // frame size.
        return getSnapshot(clipVideoInfo, path, outputPath, startTime, duration, count, VideoRecordConstants.getVideoHeight(), VideoRecordConstants.getVideoWidth())
    }

    fun getSnapshot(clipVideoInfo: ClipVideoInfo, path: String, outputPath: String, startTime: Int, duration: Int, count: Int, outWidth: Int, outHeight: Int)
            : Observable<SnapshotProgress> {
        MLog.info("MultiClipViewModel",
            "getSnapshot path = %s, output_path = %s, startTime = %s, duration = %s, count = %s width = %s, height =%s", path, outputPath, startTime, duration, count, outWidth, outHeight)
        // Used only for the cost figure logged in onEnd.
        val startTimeT = System.currentTimeMillis()
        // Any earlier snapshot job is cancelled and its output folder emptied, so old frames do
        // not mix with the new ones.
        cancelVideoSnapshot()
        FileUtil.deleteDir(outputPath)
        MLog.debug("MultiClipViewModel", "%s isFileExist, %s", outputPath, FileUtil.isFileExist(outputPath))

        val snapshot = VideoSnapshot()
        snapshot.setInput(path, outputPath)
        // Frame files are prefixed with the start time, so frames taken from different start
        // positions get different names.
        snapshot.setPrefix("$startTime" + "_")
        snapshot.setCount(count)
        snapshot.setSize(outWidth, outHeight)
        snapshot.setQuality(70)
        return Observable.create { emitter ->
            snapshot.setListener(object : IMediaListener {
                override fun onError(errorType: Int, error: String) {
                    MLog.error("MultiClipViewModel", "getSnapshot onError $error")
                    emitter.onError(RuntimeException("getSnapshot error"))
                    YYTaskExecutor.execute { snapshot.release() }
                }

                // Reports the full count as the final progress, then completes; the snapshot is
                // released on a worker thread only after the emitter is done.
                override fun onEnd() {
                    videoSnapshot = null
                    val list = File(outputPath).listFiles { dir, name -> name.endsWith(".jpg") }
                    MLog.info("MultiClipViewModel",
                        "getSnapshot onEnd() cost time=%s, output_path = %s size = %s", System.currentTimeMillis() - startTimeT, outputPath, list?.size ?: 0)
                    emitter.onNext(SnapshotProgress(count, count, outputPath))
                    emitter.onComplete()
                    YYTaskExecutor.execute { snapshot.release() }
                }

                override fun onProgress(progress: Float) {
                    MLog.debug("MultiClipViewModel", "getSnapshot progress = $progress")
                    // A progress of 1.0 is left to onEnd, which reports count of count. For
                    // example, count 10 at progress 0.45 reports 4.
                    if (progress < 1.0) {
                        emitter.onNext(SnapshotProgress(count, (progress * count).toInt(), outputPath))
                    }
                }

                override fun onExtraInfo(what: Int, error: String) {
                }
            })
            // Nothing starts until subscription. The field is set after the start, so a later
            // getSnapshot or cancelVideoSnapshot can reach this job.
            snapshot.startSnapshot(startTime, duration)
            videoSnapshot = snapshot
        }
    }

    /**
     * Destination paths of clips whose source file exists, in clip order; null when there are no
     * clips.
     */
    private fun getDestPaths(): List<String>? = clipInfos.value
        ?.takeIf { it.isNotEmpty() }
        ?.filter { FileUtil.isFileExist(it.srcPath) }
        ?.map { it.destPath }

    /**
     * Writes count frames of srcPath as "1_"-prefixed images into coverPath, which is cleared
     * first, and emits 1 on success.
     */
    fun createCover(srcPath: String, coverPath: String, width: Int, height: Int, count: Int): Single<Int> {
        return Single.create<Int> { emitter ->
            val videoSnapshot = VideoSnapshot()
            FileUtil.deleteDir(coverPath)
            videoSnapshot.setInput(srcPath, coverPath)
            videoSnapshot.setPrefix("1_")
            videoSnapshot.setCount(count)
            videoSnapshot.setSize(width, height)
            videoSnapshot.setQuality(70)
            videoSnapshot.setListener(object : IMediaListener {
                override fun onError(errorType: Int, error: String) {
                    MLog.error("MultiClipViewModel", "error snapshotVideo = errorType = $errorType, error = $error")
                    emitter.onError(java.lang.RuntimeException(error))
                    YYTaskExecutor.execute { videoSnapshot.release() }
                }

                override fun onEnd() {
                    MLog.info("MultiClipViewModel", "end snapshotVideo coverPath $coverPath")
                    emitter.onSuccess(1)
                    YYTaskExecutor.execute { videoSnapshot.release() }
                }

                override fun onProgress(progress: Float) {
                    MLog.debug("MultiClipViewModel", "progress snapshotVideo = $progress")
                }

                override fun onExtraInfo(what: Int, error: String) {
                }
            })
            // Runs on subscription; the listener releases the snapshot on a worker thread on both
            // end and error.
            videoSnapshot.startCoverSnapshot(0.0)
        }
    }

    /**
     * Emits the same info object on every progress tick with clipProgress updated. The last
     * emission has clipProgress 1 and clipSuccess set.
     */
    fun prepareTranscode(info: MultiClipVideoInfo): Observable<MultiClipVideoInfo> {
        // The destination folder is created even when the source is missing.
        generateFilePath(info.destPath)
        // An empty stream lets concatMap in save move on to the next clip without an error.
        if (!FileUtil.isFileExist(info.srcPath)) return Observable.empty<MultiClipVideoInfo>()
        return Observable.create { emitter ->
            val transcoder = VideoTranscoder(BasicConfig.getInstance().appContext)
            transcoder.setSource(info.srcPath, info.destPath)

            val locale = VersionUtil.getLocalName(BasicConfig.getInstance().appContext)

                transcoder.setLocale(locale)
                transcoder.setRotate(info.rotate)
            // setClip receives the start and the length divided by 1000; for example, clipStart
            // 2000 and clipEnd 7000 give a start of 2 and a length of 5.
            if (info.clipStart != 0L || info.clipEnd > info.clipStart) {
                transcoder.setClip(
                    (info.clipStart / 1000f),
                    (info.clipEnd - info.clipStart) / 1000f)
            }
            // prepareDraft sets 0 by 0 for a single clip, which skips setSize here.
            if (info.destWidth != 0 || info.destHeight != 0) {
                transcoder.setSize(info.destWidth, info.destHeight)
            }
            transcoder.setListener(object : IMediaListener {
                override fun onError(errorType: Int, error: String) {
                    MLog.error("MultiClipViewModel", "error $info, errorType=$errorType, error = $error")
                    // An error ends this clip's stream and, through concatMap, the whole save.
                    emitter.onError(RuntimeException(error))
                }

                override fun onEnd() {
                    MLog.info("MultiClipViewModel", "end $info, onEnd")
                    info.clipProgress = 1.0f
                    info.clipSuccess = true
                    emitter.onNext(info)
                    emitter.onComplete()
                }

                override fun onProgress(progress: Float) {
                    MLog.info("MultiClipViewModel", "progress ${info.srcPath}, progress = $progress")
                    info.clipProgress = progress
                    emitter.onNext(info)
                }

                override fun onExtraInfo(what: Int, error: String) {}
            })

            transcoder.start()
            MLog.info("MultiClipViewModel", "start transcodeVideo $info")

        }
    }

    /**
     * Does nothing when there are no clips, leaving the record loaded in init.
     */
    private fun prepareDraft() {
        val clips = clipInfos.value?.takeIf { it.size > 0 }
        if (clips != null) {
            // One generated name serves as the saved file name, the video name and the base of
            // src.
            val newName = DeviceUtil.generateFileName()
            draftId = CameraModel.getInstance().draftId
            recordPrivate = draftService.getRecord(draftId)
            recordPrivate.mSaveVideoFileName = newName
            recordPrivate.mSaveVideoPath = draftService.getVideoDir(draftId)
            recordPrivate.videoName = newName
            recordPrivate.videoType = 2
            recordPrivate.src = makeDestPath(newName)
            // Each clip's transcode output is named after its id, inside the same draft video
            // folder.
            for (info in clips) {
                info.destPath = makeDestPath(info.id.toString())
                // With more than one clip, every output is set to 540 by 960. A lone clip keeps 0
                // by 0, which prepareTranscode treats as no resize.
                if (clipInfos.value!!.size > 1) {
                    info.destWidth = 540
                    info.destHeight = 960
                } else {
                    info.destWidth = 0
                    info.destHeight = 0
                }
            }
        }
    }

    /**
     * Stores the duration, fills in a cover path if one is missing, persists the record and sets
     * the draft status to 3.
     */
    private fun saveDuration(mCaptureDuration: Long) {
        recordPrivate.mCaptureDuration = mCaptureDuration
        ensureCoverPath()
        draftService.updateRecord(draftId, recordPrivate)
        draftService.updateStatus(draftId, 3)
    }

    private fun ensureCoverPath() {
        // An existing cover path is kept. Otherwise the first .jpg listed in the draft's cover
        // folder is used, and File.list gives no guaranteed order.
        if (FP.empty(recordPrivate.mCoverPath)) {
            val coverPath = draftService.getCoverDir(draftId)
            if (FP.empty(coverPath)) {
                return
            }
            val coverList = File(coverPath)
                .list { dir, filename -> filename.endsWith(".jpg") }
            if (FP.empty(coverList)) {
                return
            }
            recordPrivate.mCoverPath = coverPath + File.separator + coverList[0]
        }
    }

    /**
     * Emits the concat's progress values and completes on end. Errors carry the type and message
     * and are dropped once the stream is disposed.
     */
    fun concatVideos(list: ArrayList<String>, destPath: String): Observable<Float> {
        return Observable.create { emitter ->
            val concat = VideoConcat(BasicConfig.getInstance().appContext, list, destPath)
            concat.setMediaListener(object : IMediaListener {
                override fun onError(errorType: Int, error: String?) {
                    MLog.error("MultiClipViewModel", "error concat $destPath, errorType=$errorType, error = $error")
                    if (!emitter.isDisposed()) {
                        emitter.onError(java.lang.RuntimeException(errorType.toString() + ", " + error))
                    }
                }

                override fun onEnd() {
                    MLog.info("MultiClipViewModel", "end concat $destPath")
                    emitter.onComplete()
                }

                override fun onProgress(progress: Float) {
                    MLog.info("MultiClipViewModel", "progress concat $destPath, progress = $progress")
                    emitter.onNext(progress)
                }

                override  fun onExtraInfo(what: Int, error: String?) {}
            })
            concat.execute()
            MLog.info("MultiClipViewModel", "start concatVideo $destPath")
        }
    }

    /**
     * MediatorLiveData only listens to its sources while it has an active observer; every change
     * rebuilds the whole merged list, whichever source changed.
     */
    fun registerSelectSources(){
        mergedSelection.addSource(photoInfos) { t -> mergeSelections() }
        mergedSelection.addSource(videoInfos) { t -> mergeSelections() }
        mergedSelection.addSource(localInfos) { t -> mergeSelections() }
    }

    /**
     * A new list is built each time, so observers get a fresh object; entries present in more than
     * one source appear more than once.
     */
    private fun mergeSelections(){
        val merged = ArrayList<LocalInfo>()
        merged.addAll(photoInfos.value!!)
        merged.addAll(videoInfos.value!!)
        merged.addAll(localInfos.value!!)
        mergedSelection.setValue(merged)
    }

    /**
     * Transcoding fills 0 to 50: each clip gets a 50/size share, offset by its index. For example,
     * 4 clips at index 2 with progress 0.5 give 12.5 * 2.5 = 31.
     */
    private fun calcProgress(index: Int, progress: Float): Int = (50f / clipInfos.value!!.size * (progress + index)).toInt()

    /**
     * Both the draft output and the clip outputs are .mp4 files in the draft's video folder.
     */
    private fun makeDestPath(name: String): String =
        draftService.getVideoDir(draftId) + File.separator + name + ".mp4"

    fun addClipInfo(info: LocalInfo) {
        info.id = ++idGenerator
        if (localInfos.value!!.add(info)) {
            val multiInfo = MultiClipVideoInfo(info.videoPath, info.durationMs)
            applyClipParams(multiInfo)
            // countPhotos counts type 1. Such clips end at 1500 with snapshot index 600, while
            // every other type spans its full length with index 1000.
            if (info.type == 1) {
                multiInfo.clipVideoInfo.snapshotIndex = 600
                multiInfo.clipEnd = 1500L
            } else {
                multiInfo.clipVideoInfo.snapshotIndex = 1000
                multiInfo.clipEnd = multiInfo.videoLength
            }
            multiInfo.id = info.id
            clipInfos.value!!.add(multiInfo)
            // This link lets removeClip find the clip to drop.
            info.clipInfo = multiInfo
        }
    }

    /**
     * Copies the clip's length into its ClipVideoInfo and caps the on-screen length at
     * maxClipSize.
     */
    private fun applyClipParams(info: MultiClipVideoInfo) {
        val videoInfo = info.clipVideoInfo
        info.clipVideoInfo.videoLength = info.videoLength.toInt()
        val videoLength = videoInfo.videoLength
        if (videoLength < maxClipSize) {
            videoInfo.screenVideoLength = videoLength
        } else {
            videoInfo.screenVideoLength = maxClipSize
        }
        // Snapshots scale with how many screens the video spans. For example, length 90000 with a
        // cap of 60000 and 10 snapshots per screen gives ceil(1.5 * 10) = 15; a video under the
        // cap gets one screen's count.
        videoInfo.snapshotCount =
            Math.ceil(
                videoLength * 1.0
                        / videoInfo.screenVideoLength * videoInfo.screenSnapshotCount).toInt()
        videoInfo.clipStart = info.clipStart.toInt()
        // The ClipVideoInfo trim window starts as the full on-screen span.
        videoInfo.clipEnd = videoInfo.screenVideoLength
        videoInfo.maxClipEnd = videoInfo.screenVideoLength
        videoInfo.playbackSpeed = info.rotate
        videoInfo.progress = videoInfo.clipStart
        videoInfo.currentSnapshotStart = 0
        videoInfo.currentSnapshotCount = 0
        videoInfo.clipPattern = maxClipSize
    }

    /**
     * Every clip's ClipVideoInfo window is reset to the new span, discarding whatever was set
     * there before.
     */
    fun applyMaxDuration(maxClipSize: Int) {
        this.maxClipSize = maxClipSize
        for (info in clipInfos.value!!)
            applyClipParams(info)
    }

    /**
     * Balances a copy of the list, so removals leave clipInfos intact, but the clips are shared
     * and are trimmed in place. The loop stops once a round returns an empty list.
     */
    fun autoClip() {
        val infos = ArrayList<MultiClipVideoInfo>()
        infos.addAll(clipInfos.value!!)
        MLog.info("MultiClipViewModel", "autoClip size = " + clipInfos.value!!.size)
        var details = balanceClips(maxClipSize, infos)
        while (details.list.size != 0) {
            details = balanceClips(details.duration, details.list)
        }
    }

    // Drops clips shorter than the average share and trims the rest once none is shorter.
    private fun balanceClips(duration: Int, list: ArrayList<MultiClipVideoInfo>): Result {
        val keep = ArrayList<MultiClipVideoInfo>()
        keep.addAll(list)
        var remainder = duration
        if (list.size > 0) {
            // Example: a budget of 60000 over clips of 10000, 30000 and 40000 gives an average of
            // 20000.
            val size = duration / list.size
            MLog.info("MultiClipViewModel", "clip duration $duration, size ${list.size}, average $size")
            for (info in list) {
                MLog.info("MultiClipViewModel", "clip $info")
                val spent = info.clipEnd - info.clipStart
                // Removing a clip only takes it out of later rounds; its range stays whole and its
                // length is charged to the budget, so the 10000 clip leaves 50000.
                if (spent < size) {
                    keep.remove(info)
                    remainder -= spent.toInt()
                }
            }
            // No clip was under the average, so each longer one is cut to it, and the cleared list
            // ends autoClip's loop. In the example, 50000 over two clips trims both to 25000, for
            // a total of 60000.
            if (remainder == duration) {
                for (info in list) {
                    MLog.info("MultiClipViewModel", "clip $info")
                    if ((info.clipEnd - info.clipStart) > size) {
                        info.clipEnd = info.clipStart + size
                    }
                }
                keep.clear()
            }
        }
        return Result(remainder, keep)
    }

    /**
     * The budget left, and the clips still to balance in the next round.
     */
    data class Result(
        val duration: Int,
        val list: ArrayList<MultiClipVideoInfo>)

    /**
     * Lists are cleared in place and reassigned to themselves so that observers see the change;
     * localInfos and clipInfos are untouched.
     */
    fun clearSelections() {
        photoInfos.value!!.clear()
        photoInfos.value = photoInfos.value
        videoInfos.value!!.clear()
        videoInfos.value = videoInfos.value
        selectedInfos.value!!.clear()
        selectedInfos.value = selectedInfos.value
    }

    /**
     * Counts type 1 entries of localInfos; returns 0 when the list is unset.
     */
    fun countPhotos(): Int {
        var count = 0
        localInfos.value?.forEach {
            if (it.type == 1)
                count += 1
        }
        return count
    }

    fun countVideos(): Int {
        var count = 0
        localInfos.value?.forEach {
            if (it.type == 2)
                count += 1
        }
        return count
    }

    /**
     * Returns 1 for photos only and 2 for videos only; 3 covers a mix and also the case where
     * nothing is picked.
     */
    fun selectionMode(): Int {
        val videoCount = videoInfos.value?.size as Int
        val photoCount = photoInfos.value?.size as Int
        return if (photoCount > 0 && videoCount == 0)
            1
        else if (photoCount == 0 && videoCount > 0)
            2
        else
            3
    }

    /**
     * Returns the info at the marked index, or null when nothing was added since markPendingIndex,
     * and resets the mark to 0.
     */
    fun popPendingInfo(): LocalInfo? {
        val info = getInfoAt(pendingIndex)
        pendingIndex = 0
        return info
    }

    fun markPendingIndex() {
        pendingIndex = localInfoCount()
    }

    fun localInfoCount(): Int = localInfos.value!!.size

    /**
     * Out-of-range indexes, negative ones included, give null instead of throwing.
     */
    fun getInfoAt(index: Int): LocalInfo? =
        index.takeIf { it in 0 until localInfoCount() }
            ?.let { localInfos.value!![it] }

    /**
     * Scales the length by cameraMode, raises it to at least qualityLevel, then caps it at
     * frameRate.
     */
    fun calcSnapshotCount(videoLength: Int): Int {
        return min(max(VideoRecordConstants.qualityLevel, (videoLength * VideoRecordConstants.cameraMode)), VideoRecordConstants.frameRate)
    }

    /**
     * Paths of selectedInfos as of the last reportSelectionChange call.
     */
    private val recordedPhotoPaths = ArrayList<String>()
    fun reportSelectionChange(){
        if(pendingTracking) {
            var uploadPic = false
            // The flag is set when the count differs or when any path differs at the same
            // position; the size check comes first, so the indexed read stays in range.
            if(recordedPhotoPaths.size != (selectedInfos.value?.size ?: 0))
                uploadPic = true
            else {
                selectedInfos.value?.forEachIndexed{ index, localInfo ->
                    if(localInfo.path != recordedPhotoPaths[index])
                        uploadPic = true
                }
            }
            val map = HashMap<String, String>(2)
            map["key1"] = "2"
            map["key2"] = if(uploadPic) "1" else "0"
            HiidoReporter.reportEventWithParams(
                "14109",
                "0005",
                map)
        }
        // The snapshot is refreshed on every call, whether or not anything was reported.
        recordedPhotoPaths.clear()
        selectedInfos.value?.let { selections ->
            selections.forEach {
                recordedPhotoPaths.add(it.path)
            }
        }
    }

    /**
     * Sums trim lengths, not full video lengths.
     */
    fun getTotalClipDuration(): Long {
        var sum = 0L
        clipInfos.value!!.forEach { sum += (it.clipEnd - it.clipStart) }
        return sum
    }

    /**
     * The counts may equal the configured limits, and both flags must also allow it.
     */
    fun canAddMore(): Boolean {
        val cfg = MultiClipConfig.chooseBean
        return (photoInfos.value?.size ?: 0) <= cfg.image &&
                (videoInfos.value?.size ?: 0) <= cfg.video &&
                !disablePhotoVideoTracking && allowMultiSelect
    }

    /**
     * Photos are converted one at a time and videos pass through. Each result is added on the main
     * thread and mapped to the percentage done; for example, the 3rd of 4 picks gives 75.
     */
    fun photoToVideo(): Observable<Int> {
        val total = selectedInfos.value!!.size
        // No picks give an empty stream that completes at once.
        return if (total > 0) {
            Observable.fromIterable(selectedInfos.value)
                .concatMap { info -> if (info.type == 1) convertPhotoToVideo(info) else Observable.just(info) }
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    MLog.debug("MultiClipViewModel", "thread " + Thread.currentThread())
                    addClipInfo(it)
                    ((selectedInfos.value!!.indexOf(it) + 1) * 100) / total
                }
        } else {
            Observable.empty<Int>()
        }
    }

    /**
     * The output path and the 3000 duration are set before subscription, so they hold even if the
     * conversion never runs.
     */
    fun convertPhotoToVideo(photo: LocalInfo): Observable<LocalInfo> {
        MLog.info("MultiClipViewModel", "photoToVideo $photo")
        photo.id = ++idGenerator
        photo.videoPath = makeDestPath("photo_to_video_" + photo.id)
        photo.durationMs = 3000L
        if (!File(photo.videoPath).getParentFile().exists()) File(photo.videoPath).getParentFile().mkdirs()
        return Observable.create { emitter ->
            if (photoToVideo == null) {
                photoToVideo = PhotoToVideo(BasicConfig.getInstance().getAppContext())
            }
            val converter = photoToVideo!!
            // MediaClip receives the duration divided by 1000, so 3 for a photo.
            val clip = MediaClip(photo.path, photo.durationMs / 1000f)
            converter.setClips(arrayListOf(clip))
            converter.setSize(544, 960)
            converter.setOutput(photo.videoPath)
            converter.setListener(object : IMediaListener {
                // An error completes the stream without emitting, so photoToVideo skips this photo
                // and goes on.
                override fun onError(errorType: Int, error: String?) {
                    MLog.error("MultiClipViewModel", "photoToVideo error " + errorType + ", " + error)
                    emitter.onComplete()
                }

                override fun onEnd() {
                    MLog.info("MultiClipViewModel", "photoToVideo end " + photo + " , thread " + Thread.currentThread())
                    emitter.onNext(photo)
                    emitter.onComplete()
                }

                override fun onProgress(progress: Float) {
                    MLog.info("MultiClipViewModel", "photoToVideo progress " + progress)
                }

                override  fun onExtraInfo(what: Int, error: String?) {
                }
            })
            converter.start()
        }
    }

    /**
     * Cancelling and clearing the field both run on a worker thread.
     */
    fun cancelSnapshot() {
        photoToVideo?.let {
            YYTaskExecutor.execute {
                it.cancel()
                photoToVideo = null
            }
        }
    }

    /**
     * Reaches only a job still held in the field; getSnapshot's onEnd clears it.
     */
    fun cancelVideoSnapshot() {
        videoSnapshot?.cancel()
    }

    /**
     * postValue hands the observer notification to the main thread. The argument is returned
     * whether or not it was found.
     */
    fun removeClip(info: LocalInfo): LocalInfo? {
        if (localInfos.value!!.remove(info)) {
            clipInfos.value!!.remove(info.clipInfo)
            clipInfos.postValue(clipInfos.value)
        }
        return info
    }

    /**
     * Both lists are reassigned to themselves so that their observers fire after the in-place
     * change.
     */
    fun removePhoto(localInfo: LocalInfo) {
        photoInfos.value!!.remove(localInfo)
        photoInfos.value = photoInfos.value
        selectedInfos.value!!.remove(localInfo)
        selectedInfos.value = selectedInfos.value
    }

    fun removeVideo(localInfo: LocalInfo) {
        videoInfos.value!!.remove(localInfo)
        videoInfos.value = videoInfos.value
        selectedInfos.value!!.remove(localInfo)
        selectedInfos.value = selectedInfos.value
    }

    /**
     * Appends to both lists; selectedInfos keeps the overall pick order.
     */
    fun addPhoto(localInfo: LocalInfo) {
        photoInfos.value!!.add(localInfo)
        photoInfos.value = photoInfos.value
        selectedInfos.value!!.add(localInfo)
        selectedInfos.value = selectedInfos.value
    }

    fun addVideo(info: LocalInfo) {
        videoInfos.value!!.add(info)
        videoInfos.value = videoInfos.value
        selectedInfos.value!!.add(info)
        selectedInfos.value = selectedInfos.value
    }

    /**
     * Compares the summed trim lengths with size.
     */
    fun isOverPattern(size: Int): Boolean {
        return getTotalClipDuration() > size
    }

    // Entered from the music album: photos and videos are then limited apart (MultiClipConfig).
    var isFromMv = false
    var needRefresh = false
    var isEditing = false
    private var searchFinished = false

    // The pickers: primary is the photo selection, secondary the video selection; the base counts
    // are the clips already taken into the edit (the intent items).
    fun getSelectedItems() = selectedInfos
    // The selected bar's list, in the order picked (Java's getSelectedList is the edit screen's).
    @get:JvmName("getSelectedBarList")
    val selectedList get() = selectedInfos
    fun getSelectedPhotos() = photoInfos
    fun getSelectedVideos() = videoInfos
    fun getPrimarySelection() = photoInfos
    fun getSecondarySelection() = videoInfos
    fun getIntentItems() = localInfos
    fun getSelectedListLiveData() = mergedSelection
    /**
     * isFromMv alone drives these three.
     */
    fun isMultiMode() = isFromMv
    val isImageMode get() = isFromMv
    fun isCountedSeparately() = isFromMv
    fun isPhotoMode() = selectionMode() == 1
    fun getPrimaryBaseCount() = countPhotos()
    fun getSecondaryBaseCount() = countVideos()
    fun getSharedBaseCount() = localInfoCount()
    fun getStatisticType() = selectionMode()
    fun getStatisticCount() = selectedInfos.value!!.size
    /**
     * Sums durationMs of the picks, not their trimmed lengths.
     */
    fun getTotalDurationMs(): Long = selectedInfos.value!!.sumOf { it.durationMs }
    fun markNextStep() = markPendingIndex()
    fun setSearchFinished(finished: Boolean) { searchFinished = finished }
    // Once the material search has ended, the rest of the work fills the bar from 0.3 on.
    fun hasPreProgress() = searchFinished
    /**
     * Clears the flag that setSearchFinished set, so hasPreProgress turns false again.
     */
    fun onResizeFinished() { searchFinished = false }
    // Picks not yet turned into clips are dropped when the edit is (re)entered.
    fun prepareEdit() = clearSelections()
    fun startClip() = photoToVideo()
    fun clearClipTask() = cancelSnapshot()
    fun getEditData(): ArrayList<MultiClipVideoInfo>? = clipInfos.value?.takeIf { it.isNotEmpty() }
    /**
     * Re-runs applyClipParams for every clip with the current cap.
     */
    fun initEditData() = applyMaxDuration(maxClipSize)
    fun setActive(active: Boolean) { isEditing = active }

    // The edit screen: the clips taken in, in order.
    fun getSelectedList() = localInfos
    fun getSelectedCount() = localInfoCount()
    fun getInfo(index: Int) = getInfoAt(index)
    fun removeInfo(info: LocalInfo) = removeClip(info)
    fun getClipInfoList() = clipInfos
    fun getClipsDuration() = getTotalClipDuration()
    fun getMaxDuration() = maxClipSize
    fun setMaxDuration(max: Int) = applyMaxDuration(max)
    fun hasClipLongerThan(size: Int) = isOverPattern(size)
    fun trimClipsToMaxDuration() = autoClip()
    fun getSelectedPosition() = pendingIndex
    fun getSelectedInfo() = popPendingInfo()
    fun processClips() = saveSelection()
    fun requestSnapshots(clipVideoInfo: ClipVideoInfo, path: String, outputPath: String, startTime: Int, duration: Int, count: Int) =
        getSnapshot(clipVideoInfo, path, outputPath, startTime, duration, count)

}
