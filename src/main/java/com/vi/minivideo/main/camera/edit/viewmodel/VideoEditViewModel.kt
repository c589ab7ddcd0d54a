/*
 * Backs the video edit screen: it loads entrance button settings, samples cover frames for the
 * draft and drives the draft's export. init must run first, because it sets the draft id and
 * DraftEditController that most methods read, and it subscribes the model to Sly so onExposeEvent
 * gets ExportEvent messages; onCleared unsubscribes. saveVideo applies sticker effects to the
 * filter session, stores the filter and magic sound in the draft's edit settings and enqueues the
 * draft with the expose service. After a success event, the output is copied into the cache
 * folder, added to the gallery when saveLocal is set, and shown on the result screen.
 */
package com.vi.minivideo.main.camera.edit.viewmodel

import android.Manifest
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alrabex.gpuimagefilter.filter.PlayerFilterSessionWrapper
import com.vi.basesdk.Constant
import com.vi.basesdk.EnvUriSetting
import com.vi.basesdk.data.DataCenter
import com.vi.basesdk.localresult.IMaterialResultService
import com.vi.basesdk.service.ServiceManager
import com.vi.basesdk.util.AppCacheFileUtil
import com.vi.basesdk.util.FileUtil3
import com.vi.baseapi.service.expose.IExposeService
import com.vi.minivideo.main.camera.VideoRecordConstants
import com.vi.minivideo.main.camera.edit.effect.EffectHolder
import com.vi.minivideo.main.camera.edit.model.EntranceItem
import com.vi.minivideo.main.camera.edit.sticker.StickerData2
import com.vi.minivideo.main.camera.statistic.CameraStatistics
import com.vi.minivideo.opt.LocalVideo
import com.vi.minivideo.opt.LocalVideoStore
import com.vi.minivideo.utils.SampleUtil
import com.vi.utils.FileArrayUtils
import com.vi.utils.HiidoReporter
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import app.axis.AxisService
import app.draft.edit.DraftEditController
import expose.ExportEvent
import logging.Logger
import prefs.StickerStore
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class VideoEditViewModel(private val context: Application) : AndroidViewModel(context) {
    companion object {
        /**
         * Shared log tag, also used by the small logging and posting helpers in this package.
         */
        const val TAG = "VideoEditViewModel"

    }


    // edit draft controller
    private lateinit var editDraftController: DraftEditController

    /**
     * Set by init and -1 until then; only captureVideoShots reads it, while the export path takes
     * the id from editDraftController instead.
     */
    private var draftId = -1L
    /**
     * Looked up once when the model is constructed; startExport enqueues the draft record with it.
     */
    private val exposeService = ServiceManager.getInstance().getService(IExposeService::class.java)

    /**
     * Cover图片列表
     */
    private val coverPaths = MediatorLiveData<List<String>>()

    /**
     * 视频编辑界面入口按钮配置
     */
    private val entranceItems = MediatorLiveData<List<EntranceItem>>()

    /**
     * Expose的状态：导出中/导出失败/导出成功
     */
    private val exposeState = MutableLiveData<EffectIntHolder>()

    /**
     * Read-only view of exposeState; values are posted from background work and event callbacks,
     * and postValue delivers them to observers on the main thread.
     */
    val exposeStateLiveData: LiveData<EffectIntHolder>
        get() = exposeState

    /**
     * Exposes the mediator itself rather than a read-only type, so PostCachedEntranceItems can
     * post to it from outside this class.
     */
    val entranceLiveData: MediatorLiveData<List<EntranceItem>>
        get() = entranceItems

    /**
     * Filled by refreshCoverList with the sampled cover file paths.
     */
    val coverListLiveData: MediatorLiveData<List<String>>
        get() = coverPaths

    private var publishText: String = ""

    private var isFromLocal = true

    private var videoTime: Long = 0

    /**
     * 播放视频的进度条。
     */
    var positionLiveData: MutableLiveData<Long> = MutableLiveData()
        private set

    /**
     * Must be assigned before saveVideo or removeWaterMaskInDraft runs; exportVideo takes the
     * video filter session and the audio path from it.
     */
    lateinit var mEffectHolder: EffectHolder

    /**
     * Filter config captured from the session before stickers are added at export;
     * removeWaterMaskInDraft writes it back after a failure or success event and then clears it,
     * so an empty value means there is nothing to restore.
     */
    private var watermarkPath: String = ""

    /**
     * Set by saveVideo; when true, a successful copy of the exported file is also inserted into
     * the gallery.
     */
    private var saveLocal: Boolean = false

    private var privatePublish: Boolean = false


    /**
     * A missing source fails at once with IOException, which copyFileOnSubscribe catches and logs;
     * the destination's parent folders are created first so the copy has a directory to write
     * into.
     */
    private fun copyFile(srcPath: File, destPath: File) {
        if (!srcPath.exists()) {
            throw IOException("File NOT exist! " + srcPath.absolutePath)
        }
        val parentFile = destPath.parentFile
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        FileUtil3.copyFile(srcPath.absolutePath, destPath.absolutePath)
    }

    /**
     * Any failure in the copy or the gallery insert is logged and swallowed, and true is still
     * emitted, so the subscriber in copyVideoFile opens the result screen even when the copy did
     * not succeed.
     */
    private fun copyFileOnSubscribe(
        srcPath: File,
        destPath: File,
        emitter: ObservableEmitter<Boolean>
    ) {
        try {
            copyFile(srcPath, destPath)
            if (saveLocal) {
                insertVideoToGallery(destPath)
            }
        } catch (t: Throwable) {
            MLog.warn(TAG, "Failed to Copy File!", t)
        }
        emitter.onNext(true)
        emitter.onComplete()
    }

    /**
     * Runs the copy on the io scheduler and, back on the main thread, opens the local video result
     * screen for the destination path; the destination file is created empty on the calling thread
     * beforehand when it is absent.
     */
    private fun copyVideoFile(srcPath: File, destPath: File?) {
        if (destPath == null) {
            Logger.log(TAG, "copyVideoFile destPath")
        } else {
            if (!destPath.exists()) {
                destPath.createNewFile()
            }
            createCopyObservable(srcPath, destPath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    MLog.info(TAG, "Copy Video File Success!")
                    AxisService.getService(IMaterialResultService::class.java)!!
                        .launchLocalVideoResult(context, destPath.absolutePath, null)
                }, {
                    MLog.warn(TAG, "Copy Video File Failed!", it)
                })
        }
    }

    /**
     * The observable is cold, so nothing is copied until copyVideoFile subscribes, and the copy
     * then runs on the io scheduler chosen there.
     */
    private fun createCopyObservable(srcPath: File, destPath: File): Observable<Boolean> =
        Observable.create { emitter ->
            copyFileOnSubscribe(srcPath, destPath, emitter)
        }

    /**
     * Emits a single marker item whose side effect writes the flushed filter config, the magic
     * sound path and watermark 1 into the draft's edit settings, saves them and enqueues the draft
     * with the expose service. Because of subscribeOn(main thread), this step runs on the main
     * thread even though exportVideo's earlier steps run on io.
     */
    private fun startExport(
        playerFilterSessionWrapper: PlayerFilterSessionWrapper,
        magicAudioFilePath: String
    ): Observable<String> {
        return Observable
            .just("export")
            .doOnNext {
                MLog.info(TAG, "start export")
                val editPrivate = editDraftController.editPrivate
                val draftModel = editDraftController.draftModel
                val id = editDraftController.draftId
                val filterConfig: String = playerFilterSessionWrapper.filterConfig
                playerFilterSessionWrapper.flush()
                MLog.debug(TAG, "[filterConfig:%s]", filterConfig)
                MLog.debug(TAG, "[magicAudioFilePath:%s]", magicAudioFilePath)
                // If the controller has no edit settings, this throws NullPointerException inside
                // doOnNext, which ends the chain in exportVideo's "Export Failed" log.
                editPrivate!!.filter = filterConfig
                editPrivate.magicSound = magicAudioFilePath
                editPrivate.watermark = 1
                draftModel!!.updateEditPrivate(id, editPrivate)
                exposeService.enqueueRecord(editPrivate.owner, id, true)
            }.subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The first two steps run on the io scheduler: they save the session's current config to
     * watermarkPath, add one effect filter per sticker, reset the video's expose target and store
     * the video; flatMap then hands the same session to startExport, and only the start or a
     * failure is logged.
     */
    private fun exportVideo(video: LocalVideo, stickers: List<StickerData2>) {
        Observable.just(mEffectHolder.getVideoFilterWrapper()).doOnNext { stickerSession ->
            watermarkPath = stickerSession.filterConfig
            stickers.forEach {
                applyEffectParams(
                    it.files,
                    it.transform,
                    it.duration,
                    stickerSession
                )
            }
        }.doOnNext {
            // The output path, blur values and watermark duration are reset and the video is
            // persisted before startExport runs; launchResultVideo later reads target.dst as the
            // copy source.
            video.expose.target.dst = ""
            video.expose.target.blurVideoRatio = 0f
            video.expose.target.blurEffectPath = ""
            video.expose.target.waterMarkDuration = 0.0
            LocalVideoStore.getInstance().updateLocalVideo(video)
        }.flatMap {
            // A null audio path becomes an empty string, which startExport stores as the magic
            // sound.
            val audioFilePath = mEffectHolder.getAudioFilePath() ?: ""
            startExport(it, audioFilePath)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                MLog.info(TAG, "Export Start!")
            }, {
                MLog.warn(TAG, "Export Failed", it)
            })
    }

    /**
     * Copies the exported file at target.dst into the app's data cache folder under a name built
     * from the current local time to the second, following the pattern yyyyMMdd-HHmmss.mp4, and
     * posts exposeState 2; the !! below throws if that cache folder is unavailable.
     */
    private fun launchResultVideo(video: LocalVideo) {
        val target = video.expose.target
        val savePath = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.DATA)!!.absolutePath
        // Locale.US keeps the digits ASCII whatever the device locale is; two calls within the
        // same second produce the same destination path.
        val dateFormat = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US)
        val dateString = dateFormat.format(Date())
        val destPath = File("$savePath/${dateString}.mp4")
        // The copy is asynchronous. The result screen is launched once it has finished.
        copyVideoFile(File(target.dst), destPath)
        exposeState.postValue(EffectIntHolder(2))
    }

    /**
     * Reads an asset as UTF-8 and joins its lines without separators, which keeps JSON text valid;
     * on any error it logs and returns an empty string, and the reader is closed in the finally
     * block on every path.
     */
    private fun readAssetText(fileName: String): String {
        var reader: BufferedReader? = null
        return try {
            val result = StringBuilder()
            reader = BufferedReader(InputStreamReader(context.assets.open(
                fileName), "utf-8"))
            var line = reader.readLine()
            while (line != null) {
                result.append(line)
                line = reader.readLine()
            }
            result.toString()
        } catch (t: Throwable) {
            Logger.errorWithThrowable(TAG, "getJsonFromAssets", t)
            ""
        } finally {
            FileUtil3.closeQuietly(reader)
        }
    }

    /**
     * 从 assets 加载默认的入口按钮配置
     */
    private fun loadDefaultEntranceData() {
        // just() evaluates readAssetText at once on the calling thread; only parsing, sorting and
        // URL rewriting run on the io scheduler. If the asset could not be read, Gson returns null
        // for the empty text and map rejects that null, so the error branch logs "Load Entrance
        // Data Failed!".
        Observable
            .just(readAssetText("DefaultEditToolConfiguration.json"))
            .map {
                val items: List<EntranceItem> = Gson().fromJson(
                    it,
                    object : TypeToken<List<EntranceItem>>() {
                    }.type
                )
                MLog.info(TAG, "entranceItems:$items")
                items
            }
            .flatMapIterable(Function<List<EntranceItem>, Iterable<EntranceItem>> { it })
            .sorted { o1, o2 ->
                o1.order - o2.order
            }
            .doOnNext { it.setDefaultIconRes() }
            .doOnNext { item ->
                val uedUrl = item.uedUrl
                // Only URLs containing "govo" are rewritten, and replace changes every occurrence.
                // In a test environment "govo" becomes "govotest"; when the use_govo_server pref
                // is false (it defaults to true), "govo" is then replaced with "iovo", and because
                // this runs on the already rewritten URL, a test URL ends up containing
                // "iovotest".
                if (uedUrl.contains("govo")) {
                    if (EnvUriSetting.isTest()) {
                        item.uedUrl = uedUrl.replace("govo", "govotest")
                    }
                    if (!CommonPref.instance().getBoolean("use_govo_server", true)) {
                        item.uedUrl = item.uedUrl.replace("govo", "iovo")
                    }
                }
            }
            .toList()
            .subscribeOn(Schedulers.io())
            .subscribe({ items ->
                if (!items.isEmpty()) {
                    // The list is cached in DataCenter, the store LoadCachedEntranceItems reads
                    // EntranceItem entries from, and then posted to entranceItems; an empty list
                    // is neither cached nor posted.
                    DataCenter.getInstance().putAllCached(items, true)
                    MLog.info(TAG, "Load Server Entrance Data Success: %s", items.size)
                    entranceItems.postValue(items)
                } else {
                    MLog.warn(TAG, "Load Entrance Data is Empty!")
                }
            }, {
                MLog.error(TAG, "Load Entrance Data Failed!", it)
            })
    }

    /**
     * 去掉草稿中的水印配置
     */
    private fun removeWaterMaskInDraft() {
        // Called on both failure and success events; it restores the pre-sticker filter config in
        // the live session and in the draft's edit settings, then clears watermarkPath so a second
        // call does nothing.
        MLog.info(TAG, "removeWaterMaskInDraft")
        if (!TextUtils.isEmpty(watermarkPath) && mEffectHolder.getVideoFilterWrapper() != null) {
            mEffectHolder.getVideoFilterWrapper().setEffectConfig(watermarkPath)
            val editPrivate = editDraftController.editPrivate
            editPrivate.filter = watermarkPath
            val id = editDraftController.draftId
            editDraftController.draftModel.updateEditPrivate(id, editPrivate)
            watermarkPath = ""
        }
    }

    /**
     * 上报导出结果的统计事件
     */
    private fun reportHiidoStatistics(status: String) {
        // Builds a key1 to key17 parameter map from the recorded camera stats and sends it as one
        // event; status is "1" on export success and "2" on failure. Several local names differ
        // from the keys they fill, for example the local key5 goes into "key8" and key11 into
        // "key4".
        val camera = CameraStatistics.recordStats
        val key5 = if (camera.beautyLevel > 0f) "on" else "off"
        // hasShadow and cameraOrientation are underscore-joined values whose first part is
        // compared with "1": "1_0" gives "on" for shadow and "2" for orientation, and any other
        // first part gives "off" and "1".
        val key7 = if (camera.hasShadow.split("_").first()
                .equals("1")
        ) "on" else "off"
        val key9 = if (camera.cameraOrientation.split("_")
                .first()
                .equals("1")
        ) "2" else "1"
        // Underscores in these joined values become "#", the separator the list-valued keys use; a
        // null value is sent as an empty string.
        val key6 = camera.efffectPattern?.replace("_", "#") ?: ""
        val key8 = camera.effectText?.replace("_", "#") ?: ""
        val key10 = camera.graffitiPatern?.replace("_", "#") ?: ""
        // A hasMusic of "0" yields an empty key4; otherwise its first underscore part is sent, so
        // "12_ab" gives "12".
        val key11 = if ("0" != camera.hasMusic) camera.hasMusic.split("_").first() else ""
        val speeds = mutableListOf<String>().apply {
            // Each recorded speed multiplier maps to a name and any other value is dropped, so
            // [1.0, 2.0, 3.0] gives "normal#fast"; when nothing maps, "normal" is sent.
            if (camera.recordSpeed.isNotEmpty()) for (speed in camera.recordSpeed) {
                when (speed) {
                    0.25f -> add("super_slow")
                    0.5f -> add("slow")
                    1f -> add("normal")
                    2f -> add("fast")
                    4f -> add("flash")
                }
            }
        }
        val speedList = if (speeds.isEmpty()) {
            "normal"
        } else {
            speeds.joinToString(separator = "#")
        }
        val timers = mutableListOf<String>().apply {
            if (camera.secondDelay.isNotEmpty()) {
                for (time in camera.secondDelay) {
                    when (time) {
                        // secondDelay values 0, 1 and 2 map to "0", "3" and "6"; for example [2,
                        // 1] becomes "0#6#3" once the leading "0" is inserted, and an empty
                        // secondDelay is sent as "0".
                        0 -> add("0")
                        1 -> add("3")
                        2 -> add("6")
                    }
                }
                // 倒计时列表总以 "0" 开头
                if (get(0) != "0") add(0, "0")
            }
        }
        val timerList = if (timers.isEmpty()) "0" else timers.joinToString(separator = "#")

        val keyValueMap = hashMapOf(
            "key1" to status,
            "key2" to camera.hasFaceList.joinToString(separator = "#"),
            "key3" to camera.hasMusicMagic.joinToString(separator = "#"),
            "key4" to key11,
            // 拍摄速度
            "key5" to speedList,
            // 倒计时
            "key6" to timerList,
            "key7" to camera.faceShape.toString(),
            "key8" to key5,
            "key9" to key7,
            "key10" to key9,
            "key11" to key6,
            "key12" to key8,
            "key13" to key10,
            "key14" to "",
            "key15" to camera.exposureInfo,
            "key16" to CameraStatistics.recordStats.exportTime.toString(),
            "key17" to StickerStore.getCurrentValue(),
        )
        MLog.info(TAG, "Hiido 14101-0012 %s", keyValueMap.toString())
        Log.i(TAG, "camer " + camera.cameraOrientation)
        HiidoReporter.reportEventWithParams(
            "14101", "0012", keyValueMap
        )

        // The music magic list is stored only after the report is sent, so the next report's key17
        // carries the value from this export.
        StickerStore.setCurrentValue(camera.hasMusicMagic.joinToString("#"))
    }

    /**
     * Unpacks a fresh effect folder, fills its config with this sticker's frames, using the fps
     * argument as the frame interval, and adds it to the session as one filter carrying the
     * sticker's position, scale and rotation; if writing the config fails, the error is logged and
     * only this sticker is skipped.
     */
    private fun applyEffectParams(
        files: List<File>, transform: StickerData2.StickerTransform,
        fps: Int, stickerSession: PlayerFilterSessionWrapper
    ) {
        val targetEffectFolderPath = createEffectDir()
        try {
            writeEffectConfig(targetEffectFolderPath, files, fps)
        } catch (e: Exception) {
            MLog.error(TAG, e)
            return
        }
        // Cannot be null once writeEffectConfig has succeeded, because that step read and rewrote
        // myeffect.ofeffect in this same folder.
        val filePath = findEffectFile(targetEffectFolderPath)!!
        stickerSession.let { session ->
            //插入特效
            val id = session.addFilter(14, "-1")
            val effectParams = HashMap<Int, Any>()
            effectParams[1] = filePath
            effectParams[64] =
                longArrayOf(0, 99999)
            effectParams[32] =
                floatArrayOf(transform.translateX, transform.translateY)
            effectParams[8192] = true
            effectParams[1024] = transform.scale
            effectParams[4096] = transform.rotation
            session.updateFilterParams(id, effectParams)
        }
    }

    /**
     * Must run before any method that reads editDraftController, since that field is lateinit and
     * throws until it is set.
     */
    fun init(
        draftKey: Long,
        editDraftController: DraftEditController
    ) {
        this.draftId = draftKey
        this.editDraftController = editDraftController
        Sly.subscribe(this)
    }

    /**
     * Gets output directory for the short videos
     *
     * @return the output directory
     */
    fun getOutputDir(): String? {
        // Returns the hidden output folder on external storage, with a trailing slash, only when
        // storage is mounted, the write permission is granted and the folder exists or could be
        // created; otherwise it returns null. A NullPointerException from the state query is
        // treated as unmounted storage.
        var state: String
        state = try {
            Environment.getExternalStorageState()
        } catch (e: NullPointerException) {
            ""
        }
        val isSDCardPresent = Environment.MEDIA_MOUNTED == state
        if (isSDCardPresent && hasStoragePermission()) {
            val mediaStorageDir =
                Environment.getExternalStorageDirectory().toString() + "/biugo/.output/"
            var doSucceeded = true
            val File = File(mediaStorageDir)
            if (!File.exists()) {
                doSucceeded = File.mkdirs()
            }
            if (doSucceeded) {
                return mediaStorageDir
            }
        }
        return null
    }

    /**
     * Creates temp folder for effect files
     *
     * @return effect dir path
     */
    fun createEffectDir(): String {
        // getOutputDir ends with "/", so this yields ".../.output/.temp/<millisecond stamp>".
        // When it is null, the app cache folder is used instead.
        val myEffectDir = "${getOutputDir() ?: (context.cacheDir.absolutePath + File.separator)}.temp${File.separator}" +
                BasicConfig.getCurrentMilliSecondFormat()
        // The bundled stickerEffect.zip is unpacked into this folder, which gives
        // writeEffectConfig a myeffect.ofeffect file to rewrite.
        FileUtil3.unzipAssetFile(
            BasicConfig.getInstance().appContext, "stickerEffect.zip", myEffectDir
        )
        return myEffectDir
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE, against BasicConfig's app context rather than this
     * model's Application.
     */
    private fun hasStoragePermission(): Boolean {
        val context = BasicConfig.getInstance().appContext
        return (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Fills the placeholders of the effect config file with the frame images.
     *
     * @throws Exception if the config file could not be read or written
     */
    @Throws(java.lang.Exception::class)
    fun writeEffectConfig(
        effectDir: String,
        imgs: List<File>,
        timeInterval: Int
    ) {
        // Substitutes $PNG_COUNT$, $PNG_ARRAY_STRING$, $PNG_TIMEINTERVAL$ and a fresh $UUID$ in
        // myeffect.ofeffect and writes the result back to the same file. With frames /x/a.png and
        // /x/b.png, the array becomes "/x/a.png","/x/b.png" and the count 2; with no frames, the
        // array is empty and the count is 0. Any exception is rethrown to applyEffectParams.
        var pngArrayString = ""
        val path =
            effectDir + File.separator + "myeffect.ofeffect"
        try {
            val configFile = File(path)
            val len = configFile.length().toInt()
            val data = ByteArray(len)
            val `is` = FileInputStream(configFile)
            `is`.read(data)
            `is`.close()
            val iso = Charset.forName("UTF-8")
            var effectConfig = String(data, iso)
            val fileCount = "" + imgs.size
            for (file in imgs) {
                pngArrayString += "\"" + file.absolutePath + "\","
            }
            // Drops the trailing comma left by the loop; this is skipped when there are no frames.
            if (pngArrayString.length > 0) {
                pngArrayString = pngArrayString.substring(0, pngArrayString.length - 1)
            }
            effectConfig = effectConfig.replace("\$PNG_COUNT\$", fileCount)
                .replace("\$PNG_ARRAY_STRING\$", pngArrayString)
                .replace("\$PNG_TIMEINTERVAL\$", Integer.toString(timeInterval))
                .replace("\$UUID\$", UUID.randomUUID().toString())
            val fos = FileOutputStream(configFile)
            // Kotlin's toByteArray defaults to UTF-8, which matches the charset used for decoding
            // above.
            fos.write(effectConfig.toByteArray())
            fos.close()
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * Performs to insert video to gallery
     *
     * @param file the file to insert
     * @throws Exception if any exception
     */
    @Throws(java.lang.Exception::class)
    fun insertVideoToGallery(file: File) {
        if (!file.exists()) {
            throw IOException("File NOT exist! " + file.absolutePath)
        }
        val context = getApplication<Application>()
        val resolver = context.contentResolver
        val mime: String = if (file.name.endsWith(".mp4")) {
            "video/*"
        } else {
            "image/*"
        }
        if (null != resolver) {
            val values = ContentValues()
            values.put(MediaStore.Video.Media.TITLE, file.name)
            values.put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            values.put(MediaStore.Video.Media.DATA, file.absolutePath)
            values.put(MediaStore.Video.Media.SIZE, file.length())
            values.put(MediaStore.Video.Media.MIME_TYPE, mime)
            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        }

        //扫描文件
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        scanIntent.data = Uri.fromFile(file)
        context.sendBroadcast(scanIntent)
    }

    /**
     * Samples the cover shots of the draft.
     * When there are fewer shots than needed, they are interpolated up to the count.
     *
     * @return the sample of files for cover
     */
    fun captureVideoShots(imgCount: Int): List<String> {
        // Keeps only non-empty regular files from the draft's cover folder and sorts them by name
        // as text, so shot_10 sorts before shot_2. A missing folder gives an empty array, which is
        // logged before padding. SampleUtil's index picks one entry per slot, and any index at or
        // past the array size is skipped, so the result can be shorter than imgCount.
        val coverListAbsolutePath = editDraftController.getVideoCoverPath(draftId)
        val listFiles = File(coverListAbsolutePath).listFiles { file: File ->
            isValidCoverFile(file)
        }
        var files = listFiles ?: arrayOf()
        files.sortWith(Comparator { file1: File?, file2: File? ->
            compareCoverFiles(file1, file2)
        })
        if (files.isEmpty()) {
            MLog.error(TAG, "catpureVideoShot Failed! CoverList isEmpty")
        }
        files = FileArrayUtils.padFileArray(files, imgCount)
        MLog.info(TAG, "catpureVideoShot count: %s", files.size)
        val result = ArrayList<String>(imgCount)
        for (i in 0 until imgCount) {
            val sampleIndex = SampleUtil.getSampleIndex(i, imgCount, files.size)
            if (sampleIndex < files.size) {
                val sampleFile = files[sampleIndex].absolutePath
                MLog.debug(TAG, "[sample:%s] Path: %s", sampleIndex, sampleFile)
                result.add(sampleFile)
            }
        }
        return result
    }

    private fun isValidCoverFile(file: File) =
        file.isFile && file.length() > 0L

    /**
     * A null on either side compares as equal, which leaves its position to the sort.
     */
    private fun compareCoverFiles(file1: File?, file2: File?): Int {
        if (file1 != null && file2 != null) {
            return file1.name.compareTo(file2.name)
        }
        return 0
    }

    /**
     * Returns the first .ofeffect file in listing order, joined to dirPath with "/", or null when
     * the folder is missing or contains none.
     */
    fun findEffectFile(dirPath: String): String? {
        val dir = File(dirPath)
        if (!dir.exists()) {
            return null
        }
        for (file in dir.listFiles()!!) {
            if (file.name.endsWith(".ofeffect")) {
                return dirPath + "/" + file.name
            }
        }
        return null
    }

    /**
     * 设置视频时间
     *
     * @param totalDuration
     */
    fun setVideoTime(totalDuration: Long) {
        videoTime = totalDuration;
    }

    /**
     * Uses VideoRecordConstants.qualityLevel as the number of covers; setValue requires the main
     * thread, so the cover folder is also listed on that thread.
     */
    fun refreshCoverList() {
        coverPaths.setValue(captureVideoShots(VideoRecordConstants.qualityLevel))
    }

    /**
     * Returns false without exporting when the stored export-failure flag is set, and clears it so
     * the next call proceeds; it also returns false when the draft has no local video. Otherwise
     * it records the start time, stores the options, marks the video for upload way 2 with
     * needSaveLocal, attaches face, music magic and material ids, starts exportVideo and returns
     * true.
     */
    fun saveVideo(
        privatePublish: Boolean,
        saveLocal: Boolean,
        publishText: String,
        isFromLocal: Boolean,
        stickers: List<StickerData2>
    ): Boolean {
        if (CommonPref.instance().getBoolean(Constant.recordExportFailOnceKey, false)) {
            CommonPref.instance().putBoolean(Constant.recordExportFailOnceKey, false)
            return false
        }
        val recordStats = CameraStatistics.recordStats
        // exportTime holds a start timestamp here; onExposeEvent replaces it with the elapsed
        // duration when the export fails or succeeds.
        recordStats.exportTime = SystemClock.elapsedRealtime()

        MLog.error(TAG, "saveVideo for %s", editDraftController.draftId)
        this.saveLocal = saveLocal
        this.privatePublish = privatePublish
        this.publishText = publishText
        val model = editDraftController.draftModel

        val video = model.getLocalVideo(editDraftController.draftId)
        if (video == null) {
            MLog.error(TAG, "Could not get Local Video for draft: %s", editDraftController.draftId)
            return false
        }
        video.uploadWay = 2
        video.needSaveLocal = saveLocal
        video.setUseFaceIDs(
            recordStats.hasFaceList,
            recordStats.hasMusicMagic, recordStats.materialIds
        )
        exportVideo(video, stickers)
        this.isFromLocal = isFromLocal
        return true
    }

    /**
     * Loads only the bundled default configuration; the results arrive through entranceLiveData.
     */
    fun loadEntrances() {
        loadDefaultEntranceData()
    }

    /**
     * 处理导出事件
     */
    @MessageBinding
    fun onExposeEvent(exposeEvent: ExportEvent) {
        // Event type 18 only posts exposeState 3. Types 19 and 20 turn exportTime into elapsed
        // milliseconds, restore the pre-sticker filter config and send statistics with status "2"
        // or "1". Type 20 also sets the draft's video to stage 49 and status 3, stores it and
        // starts the copy that leads to the result screen. All other types are ignored.
        MLog.info(
            TAG,
            "Receive " + editDraftController.draftId + " ExposeEvent: " + exposeEvent
                    + " " + this
        )
        val localVideo = editDraftController.editPrivate
        val draftModel = editDraftController.draftModel
        val id = editDraftController.draftId
        val localVideoExpose = draftModel?.getExposePrivate(id)
        when (exposeEvent.eventType) {
            18 -> {
                exposeState.postValue(EffectIntHolder(3))
            }
            19 -> {
                MLog.info(TAG, "Export Failed")
                // For example, a start at 10000 ms of elapsed time and an event at 14500 ms give
                // an exportTime of 4500.
                CameraStatistics.recordStats.exportTime =
                    SystemClock.elapsedRealtime() - CameraStatistics.recordStats.exportTime
                removeWaterMaskInDraft()
                exposeState.postValue(EffectIntHolder(1))
                reportHiidoStatistics("2")
            }
            20 -> {
                MLog.info(TAG, "Export Succeeded")
                CameraStatistics.recordStats.exportTime =
                    SystemClock.elapsedRealtime() - CameraStatistics.recordStats.exportTime
                removeWaterMaskInDraft()
                val video = editDraftController.draftModel.getLocalVideo(id)
                // 拷贝本地视频至视频存储目录
                MLog.info(TAG, "Export Success! exportFile:  " + localVideoExpose!!.dst)
                video.stage = 49
                video.status = 3
                LocalVideoStore.getInstance().updateLocalVideo(video)
                launchResultVideo(video)
                exposeState.postValue(EffectIntHolder(2))
                reportHiidoStatistics("1")
            }
            else -> { // Do nothing
            }
        }
    }

    /**
     * Unsubscribes from Sly so that ExportEvent messages are no longer delivered to a cleared
     * model.
     */
    override fun onCleared() {
        super.onCleared()
        Sly.unsubscribe(this)
    }

}
