/*
 * Lets the user apply downloadable effect materials to the photos and videos passed in by intent,
 * preview the result, swap in a chosen song and lyrics, and export a video. Picking a material
 * runs switchMaterial, which hands prepareMaterial to a worker thread to unzip the material into a
 * per-session work directory and copy the user's media into its slots. It then posts
 * applyMaterialPreview to the main thread to install the effect filters, background music and
 * extra audio tracks on the preview fragment. The state field follows that path (SWITCHING, then
 * SWITCHED or SWITCH_FAILED), and the next button exports only in SWITCHED. A song from the music
 * store overwrites the material's music and lyric files after a one-time _BACKUP copy, and
 * prepareMaterial restores those backups when the material is picked again. Export fills a
 * VideoExportBean from the selected material and hands it to ExportVideoHandler, whose progress
 * drives a loading dialog through ExportProgressListener.
 */
package com.vi.minivideo.musicphotoalbum

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.axis.AxisService
import com.bi.musicstore.music.MusicItem
import com.google.gson.Gson
import com.ixvera.ailove.view.DensityUtils
import com.dralavo.commonutil.util.TextUtil
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.alrabex.api.process.AudioExtractor
import com.alrabex.api.process.AudioTranscoder
import com.alrabex.api.process.VideoProcessor
import com.alrabex.gpuimagefilter.filter.VideoFilterWrapper
import com.alrabex.gpuimagefilter.utils.FilterKeys
import com.alrabex.mediaprocess.VideoFilters
import com.vi.baseapi.music.service.IMusicStoreService
import com.vi.baseapi.report.IReportMakeMaterial
import com.vi.basesdk.localresult.IMaterialResultService
import com.vi.basesdk.pojo.MaterialItem
import com.vi.basesdk.util.ActivityResolver
import com.vi.basesdk.util.AppCacheFileUtil
import com.vi.basesdk.util.ClickUtil
import com.vi.basesdk.util.FileUtil3
import com.vi.baseui.dialog.ConfirmDialog
import com.vi.baseui.utils.ToastHelper
import com.vi.baseui.widget.LoadingProgressDialog
import com.vi.musicphotoalbum.R
import com.vi.musicphotoalbum.UIInfoParser
import com.vi.musicphotoalbum.bean.MsResizeMediaInfo
import com.vi.musicphotoalbum.bean.VideoTransitionBean
import com.vi.musicphotoalbum.bean.VideoUIInfoConfig
import com.vi.musicphotoalbum.presenter.IPlanBPresenter
import com.vi.musicphotoalbum.util.CacheDirUtils
import com.vi.musicphotoalbum.util.ImageExifUtils
import com.vi.musicphotoalbum.util.PermissionHelper2
import com.vi.utils.HiidoReporter
import com.ixvera.bi.videoeditor.bean.VideoEditBean
import com.ixvera.bi.videoeditor.bean.VideoEditOptions
import com.ixvera.bi.videoeditor.bean.VideoExportBean
import com.ixvera.bi.videoeditor.callback.MediaCallback
import com.ixvera.bi.videoeditor.cropper.ClipVideoInfo
import com.ixvera.bi.videoeditor.cropper.SmartClipConfig
import com.ixvera.bi.videoeditor.cropper.SmartClipVideoTask
import com.ixvera.bi.videoeditor.export.ExportObserver
import com.ixvera.bi.videoeditor.export.ExportVideoHandler
import com.ixvera.bi.videoeditor.lrc.LyricUtils
import com.ixvera.bi.videoeditor.orangefilter.OFEventCallBackManager
import com.ixvera.bi.videoeditor.orangefilter.OFEventCallback
import com.ixvera.bi.videoeditor.pojo.InputBean
import com.ixvera.bi.videoeditor.pojo.uiinfo.VideoConfig
import com.ixvera.bi.videoeditor.ui.BaseVideoPreviewFragment
import com.ixvera.bi.videoeditor.util.FaceDetectUtils
import com.ixvera.bi.videoeditor.util.MediaTranscoder
import com.ixvera.bi.videoeditor.util.OrangeFilterUtil
import com.ixvera.bi.videoeditor.util.VideoUtils
import com.ixvera.bi.videoeditor.utils.Size2
import com.yy.mobile.util.CommonUtils
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import logging.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import player.PlayerEnv
import tv.athena.core.sly.SlyBridge
import tv.athena.util.common.FileReadUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 音乐相册剪辑页
 */
class MusicPhotoAlbumEditActivity : AppCompatActivity(),
    MaterialListFragment.OnFilterItemClickListener,
    IPlanBPresenter {

    // 媒体信息，由调用方传入
    private lateinit var photos: ArrayList<MsResizeMediaInfo>
    /**
     * Created at the end of onCreate and shared by exportVideo, onCancelGenerate and onDestroy, so
     * export is reachable only through clicks made after onCreate returns.
     */
    private lateinit var exportVideoHandle: ExportVideoHandler
    // 生成中
    private var loadingDialog: LoadingProgressDialog? = null

    /**
     * Both fragments come from the layout by tag in initFragments; the casts there throw if a tag
     * is missing or names a fragment of another type.
     */
    private lateinit var filterFragment: MaterialListFragment
    private lateinit var previewFragment: BaseVideoPreviewFragment
    //预览区域
    private lateinit var previewContainer: ViewGroup
    /**
     * The loading overlay is shown while a material is being prepared and hidden once the switch
     * succeeds or fails.
     */
    private lateinit var loadingView: View
    private lateinit var musicButton: View
    private lateinit var musicIcon: View
    private lateinit var lyricButton: View
    private lateinit var lyricIcon: ImageView
    private lateinit var lyricText: TextView

    /**
     * Holds the music and lyric controls; it is hidden while the enter animation enlarges the
     * preview and shown again on exit.
     */
    private lateinit var musicContainer: View

    // 特效资源，由调用方传入
    private lateinit var materials: ArrayList<MaterialItem>
    //页码
    private var pageIndex = 1;
    /**
     * Ids returned by addAudioFileToPlay for the extra tracks of the current material;
     * removeAddedAudios removes each of them and empties the list before new tracks are added, so
     * tracks of an earlier material never keep playing.
     */
    private val audioIds = ArrayList<Int>()
    //选中的特效id
    private var effectId = -1;
    //选中的音乐
    private var musicItem: MusicItem? = null;
    //选中的歌词文件引用
    private var lyricPath: String? = null;
    //截取音乐起始时间
    private var musicStartTime: Int = 0
    /**
     * Latest game-data payload per effect id (the id as a string), written by onOfEvent and
     * emptied whenever attachEventManager binds a new effect.
     */
    private val ofEventData = HashMap<String, String>()

    /**
     * Read from the HASH_TAG extra, and 0 when the extra is absent.
     */
    private var hashTag: Long = 0

    /**
     * Preview size captured after the first layout pass; onExitAimtaionStart uses it to restore
     * the preview after the enter animation resized it.
     */
    private var previewWidth: Int = 0;
    private var previewHeight: Int = 0;

    /**
     * Music of the current preview. applyMaterialPreview empties it, then applyBgMusic or the
     * first added audio track fills it, and prepareExportMusic prefers it over the preview's audio
     * file when it is not blank.
     */
    private var musicPath = "";
    //选中素材的位置
    private var filterIndex = 0

    /**
     * Root cache folder for album editing; each activity instance works in its own timestamped
     * subfolder (workDirectory), and cleanOldWorkDirs deletes the others.
     */
    private val localAlbumEditDir: String =
        AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LOCALALBUMEDIT).absolutePath
    /**
     * 准备特效，音乐等信息
     */
    private val workDirectory = localAlbumEditDir + File.separator + System.currentTimeMillis()
    /**
     * Parser of the uiinfo.conf used by the last preview build; replaced on every
     * applyMaterialPreview call.
     */
    private var uiInfoParser: UIInfoParser? = null
    //是否正在切换素材
    private var state = MusicActivityState.INIT
    /**
     * Switch lifecycle: setSwitchingState sets SWITCHING, then setSwitchedState sets SWITCHED or
     * onSwitchFailed sets SWITCH_FAILED. onNextClick exports only in SWITCHED and shows a toast
     * for the two other non-initial states.
     */
    enum class MusicActivityState {
        //切换中
        SWITCHING,
        //切换成功
        SWITCHED,
        //切换失败
        SWITCH_FAILED,
        //初始状态
        INIT,
    }

    /**
     * One transcoder is created on first use and reused for every music clip; clipMusicEmit
     * replaces its listener each time, so only the latest clip's emitter is notified.
     */
    private val audioTranscoder: AudioTranscoder? by lazy { AudioTranscoder() }

    /**
     * Holds the screenshot subscriptions made while switching materials, so onDestroy can dispose
     * any that are still waiting.
     */
    private val switchDisposables: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Transition clips, clip rectangles and transitions of the material being prepared or
     * previewed. prepareMaterial points it at the entry for that material in transitionBeans, and
     * addEffectFilter and applyMaterialPreview read its first clip.
     */
    private var mTransitionBean = VideoTransitionBean()

    /**
     * Keyed by material work directory, so a material picked a second time gets back the bean
     * filled the first time; prepareMaterial returns early for an existing directory and does not
     * rebuild the clips.
     */
    private val transitionBeans = HashMap<String, VideoTransitionBean>()

    /**
     * A single listener is given to every event manager created in attachEventManager, and it
     * forwards each event to onOfEvent.
     */
    private val ofEventListener =
        OFEventCallBackManager.OFEventCallBackListener { effectID, type, json -> onOfEvent(effectID, type, json) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The open event is reported before the intent is read or any view exists.
        reportActivityOpen()
        SlyBridge.subscribe(this)
        // Intent extras must be read before initView, because setupFilterFragment hands materials
        // and photos to the list and selects its first entry.
        getCropAndInitInfo()
        // workDirectory is already fixed at construction, so this keeps only the folder named
        // after this instance's timestamp and deletes every other folder left by earlier sessions.
        cleanOldWorkDirs()
        setContentView(R.layout.activity_music_photo_album)
        initFragments()
        initView()
        exportVideoHandle = ExportVideoHandler(this)
    }

    /**
     * Back never leaves directly; the activity finishes only when the user confirms the dialog,
     * which sets result 2.
     */
    override fun onBackPressed() {
        showExitConfirm()
    }

    private fun initFragments() {
        previewFragment =
            supportFragmentManager.findFragmentByTag("preview_fragment") as BaseVideoPreviewFragment
        filterFragment =
            supportFragmentManager.findFragmentByTag("filterlist_fragment") as MaterialListFragment
        // Gives the preview a fresh VideoFilters. applyBgMusic and resetVideoFilter later read
        // this object back, change its music and set it again.
        previewFragment.setVideoFilter(VideoFilters(this));
    }

    /**
     * Resumes only when the preview is stopped, so a call while playing does not restart it;
     * onFailure also calls this to undo the pause made before export.
     */
    override fun onVisibleForResume() {
        if (!previewFragment.isPlaying()) {
            previewFragment.resume()
        }
    }

    /**
     * Builds the bundled material and puts it at index 0, so every index coming from the list
     * counts it and switchMaterial skips the material report for index 0. The zip for country "IN"
     * or for all other countries is copied from assets only when the resource file is missing, so
     * the first copy stays even if the country later changes.
     */
    private fun loadLocalMaterial() {
        val localMaterial = MaterialItem.localMaterial();
        localMaterial.bi_name = getString(R.string.music_album_local_material_name)
        if (!FileUtil3.checkIfFileExists(localMaterial.resourcePath())) {
            Logger.debug("MusicPhotoAlbumEditActivity", "loadLocalMaterial copy file to ${localMaterial.resourcePath()}")
            FileUtil3.copyAssetFile(this, if("IN" == ClickUtil.getCountry()) "MusicAlbumLocalMaterial_IN.zip" else "MusicAlbumLocalMaterial_ALL.zip", localMaterial.resourcePath());
            Logger.debug("MusicPhotoAlbumEditActivity", "loadLocalMaterial file exists? ${localMaterial.resourcePath()}")
        }
        if("IN" == ClickUtil.getCountry()){
            // The cover is an android.resource URI built from the package name and the drawable
            // id, so the list can load it like a remote image path.
            localMaterial.bi_img = "android.resource://$packageName/${R.drawable.music_album_local_material_cover_in}";
        }else{
            localMaterial.bi_img = "android.resource://$packageName/${R.drawable.music_album_local_material_cover_all}";

        }
        Logger.debug("MusicPhotoAlbumEditActivity", "local biImg? ${localMaterial.bi_img}")
        materials.add(0, localMaterial);
    }

    /**
     * Both casts throw if the caller omitted the extras, so the activity must be started through
     * Launcher.start. loadLocalMaterial has to run after materials is assigned because it inserts
     * into that list.
     */
    private fun getCropAndInitInfo() {
        photos =
            intent.getParcelableArrayListExtra<MsResizeMediaInfo>("PARAM_PHOTOS") as ArrayList<MsResizeMediaInfo>
        materials =
            intent.getSerializableExtra("PARAM_MATERIALS") as ArrayList<MaterialItem>
        loadLocalMaterial()
        pageIndex = intent.getIntExtra("PARAM_PAGE", 1)
        hashTag = intent.getLongExtra("HASH_TAG", 0)
    }

    /**
     * Immersive status-bar settings are applied again each time the window regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            this.setupStatusBar()
        }
    }

    private fun initView() {
        previewContainer = findViewById(R.id.preview_view)
        previewContainer.setWillNotDraw(false)
        // 在decorView被绘制后再获取层级结构中的宽高
        previewContainer.post {
            recordPreviewSize()
        }
        musicIcon = findViewById(R.id.music_icon)
        lyricIcon = findViewById(R.id.lyric_icon)
        lyricText = findViewById(R.id.lyric_text);
        findViewById<View>(R.id.back_btn).setOnClickListener { onBackClick(it) }
        findViewById<View>(R.id.next_btn).setOnClickListener { onNextClick(it) }
        musicContainer = findViewById(R.id.music_container);
        musicButton = findViewById(R.id.music_btn)
        musicButton.setOnClickListener {
            onMusicClick(it);
        }
        lyricButton = findViewById(R.id.lyric_btn)
        lyricButton.setOnClickListener {
            onLyricClick(it);
        }
        filterFragment.setOnFilterItemClickListener(this)
        loadingView = findViewById(R.id.loading)

        setupStatusBar()
        setupPreview();
        // Passes the lists and page to the material list and selects entry 0, which is the local
        // material added by loadLocalMaterial.
        setupFilterFragment(materials, photos, pageIndex);
    }

    fun setupStatusBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.black)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .fitsSystemWindows(true)
            .keyboardEnable(true)
            .init()
    }
    /**
     * Report helpers send fixed event and sub-event ids with a small key map; the ids are passed
     * through as they stand.
     */
    private fun reportActivityOpen() {
        val map = HashMap<String, String>(5)
        map["key1"] = "0"
        HiidoReporter.reportEventWithParams("14109", "0001", map)
    }
    private fun reportEnterMaterial(id: String) {
        val map = HashMap<String, String>(5)
        map["key1"] = id //素材id
        map["key2"] = "0"
        HiidoReporter.reportEventWithParams("14109", "0002", map)
    }

    private fun reportMusicPicked() {
        val map = HashMap<String, String>(5)
        map["key1"] = "0"
        HiidoReporter.reportEventWithParams("14109", "0004", map)
    }

    private fun reportMaterialSelected(item: MaterialItem) {
        // key2 carries the string form of the list of resized media paths, and key8 is fixed at
        // "2" here as in the success report.
        val map = mapOf("key1" to item.biIdOrMateriaId,
            "key2" to collectPhotoPaths().toString(),
            "key3" to item.dispatchId,
            "key4" to item.strategy,
            "key5" to item.score.toString(),
            "key6" to item.sourceFromStatistic,
            "key7" to "",
            "key8" to "2",
            "key9" to item.sourceFrom.toString(),
            "key10" to "0",
            "key11" to "0") as Map<String, String>
        HiidoReporter.reportEventWithParams("13502", "0008", map)
    }

    private fun setupPreview() {
        // The player environment is set up before the preview loops or starts.
        PlayerEnv.setup()
        previewFragment.setLoopPlay(true)
        previewFragment.addVideoListener(object : MediaCallback {
            override fun onPrepared() {
                // Activity处于可见状态时才开始播放
                if (ActivityResolver.isActivityVisible(this@MusicPhotoAlbumEditActivity.localClassName, this@MusicPhotoAlbumEditActivity)) {
                    previewFragment.forceStart()
                }
            }

            override fun onStartPlay() {
            }

            override fun onStopPlay() {
            }

            override fun onProgress(current: Long, total: Long) {
            }

            override fun onRenderStart() {
            }

            override fun faceMeshAvatarLoaded() {
            }

        });
        // Starts at once as well, without waiting for onPrepared.
        previewFragment.forceStart()
    }

    private fun onNextClick(view: View) {
        // Export is refused unless the last switch succeeded: SWITCHING and SWITCH_FAILED each
        // show a toast, and INIT returns without one.
        if (state != MusicActivityState.SWITCHED) {
            when (state) {
                MusicActivityState.SWITCHING -> ToastHelper.showToastResource(
                    R.string.music_album_material_switching
                )

                MusicActivityState.SWITCH_FAILED -> {
                    ToastHelper.showToastResource(
                        R.string.music_album_material_not_valid
                    )
                }

                else -> {}
            }
            return;
        }
        val item = materials.get(filterFragment.selectedFilterIndex)
        // The selected entry may still be downloading even in SWITCHED state, so this is checked
        // separately before reporting and exporting.
        if (!item.isDownloaded) {
            ToastHelper.showToastResource(
                R.string.music_album_material_downloading
            )
            return;
        }
        // 合成前报素材使用情况
        AxisService.factory.getService(IReportMakeMaterial::class.java)?.reportMakeMaterial(item.bi_id)
        // The next button always exports without a watermark.
        exportVideo(item, false)
    }
    /**
     * 导出视频
     */
    private fun exportVideo(item: MaterialItem, watermark: Boolean) {
        // When FileUtil3.getAvailableSize reports less than 10 in its own unit, a dialog is shown
        // and confirming it finishes the activity instead of exporting.
        if (FileUtil3.getAvailableSize() < 10L) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(R.string.no_enough_available_size)
            builder.setPositiveButton(
                R.string.determine
            ) { dialog, _ ->
                dialog.dismiss() //取消弹出框
                finish()
            }
            builder.create().show()
            return
        }
        val workPath = getMaterialDir(item);
        // The preview is paused before export; onFailure resumes it, and on success the result
        // screen is launched instead.
        pausePlay()
        var duration = 0L;
        try {
            // Duration comes from the "duration" field of the chosen effect file; if resolving the
            // effect file throws, the export still goes ahead with duration 0.
            duration = getMaterialDuration(item);
        } catch (e: Exception) {
            e.printStackTrace();
        }
        val bean = VideoExportBean()
        val outputDirectory: String = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.DATA)!!.absolutePath
        FileUtil3.createDir(outputDirectory)
        // Locale.US keeps the digits of the yyyyMMdd-HHmmss file name in ASCII whatever the device
        // locale, and a new name per second avoids overwriting earlier exports.
        val format = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US)
        val outputPath = outputDirectory + "/" + format.format(Date()) + ".mp4"
        bean.dstPath = outputPath
        bean.videoDuration = duration.toInt()
        val videoEditBean = VideoEditBean()
        // The work path and the material's relative video path are joined without a separator, so
        // the relative path must begin with one, as with the other getMaterialDir joins in this
        // file.
        videoEditBean.srcVideoPath = workPath + item.video_input.videoPath;//0
        videoEditBean.bgMusicPath = item.video_input.videoMusic.bgMusic.path;//1
        // The pair is (music volume, original video volume), both 0 to 1, taken from the material
        // currently selected in the list.
        val musicPairVolume = this.getMusicVolume(item)
        videoEditBean.bgVideoVolRate = musicPairVolume.second
        videoEditBean.bgMusicVolRate = musicPairVolume.first

        videoEditBean.useEffectMapping = true;
        videoEditBean.videoDuration = duration
        bean.videoEditBean = videoEditBean
        bean.watermark = if (watermark) 1 else 0
        item.video_output?.let {
            bean.videoBitrate = it.bps
        }
        // The shared export callback keeps this flag for the coming export.
        this.exportCallback.setWatermark(watermark)
        exportVideoHandle.export(getVideoFilterWrapper(), bean, exportCallback) {
            // The handler passes the bean to this lambda so the current music choice is filled in
            // before export.
            prepareExportMusic(bean = it)
        }
    }
    //准备背景音乐信息
    private fun prepareExportMusic(bean: VideoExportBean?) {
        if (bean == null) return
        if (getMusicPath().trim().isNotEmpty()) {
            bean.videoEditBean.bgMusicPath = getMusicPath()
        } else if (!isPreviewDetach()) {
            bean.magicAudioFilePath = getAudioFilePath()
        }
    }

    /**
     * Combines simulated and real progress for the loading dialog: a main-thread handler raises
     * progress step by step, and onProgressChanged only moves it forward. One instance is reused
     * for every export.
     */
    private inner class ExportProgressListener : ExportObserver<String>() {
        /**
         * Shown progress, 0 to 100; raised by timer ticks and by real progress, whichever is
         * higher.
         */
        private var progress = 0
        /**
         * Last raw value reported by the exporter, kept apart from the displayed value.
         */
        private var reportedProgress = 0
        /**
         * elapsedRealtime at subscription, used to report how long export took.
         */
        private var startTime: Long = 0

        //预览是否含有水印
        private var watermarkEnabled = false
        private val progressHandler: Handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == 0) {
                    // Clears any pending tick first, so each message starts exactly one new tick
                    // and two timer chains never run at once.
                    removeMessages(0)
                    progress++
                    progress = Math.min(progress, 100)
                    updateLoadingProgress(progress)
                    // Pacing: below 50 a tick comes every 100 to 399 ms, below 75 every 2 s, below
                    // 95 every 3 s, and at 95 the timer stops. From 0, reaching 50 takes about 50
                    // ticks of 250 ms on average, roughly 12 s, then 25 ticks of 2 s and 20 ticks
                    // of 3 s.
                    if (progress < 50) {
                        sendEmptyMessageDelayed(0, ((Math.random() * 300).toInt() + 100).toLong())
                    } else if (progress < 75) {
                        sendEmptyMessageDelayed(0, 2000)
                    } else if (progress < 95) {
                        sendEmptyMessageDelayed(0, 3000)
                    } else {
                        removeMessages(0)
                    }
                }
            }
        }

        override fun onSubscribe(disposable: Disposable) {
            startTime = SystemClock.elapsedRealtime()
            progress = 0
            // The timer starts before the dialog is shown; updateLoadingProgress ignores values
            // while the dialog is hidden, so nothing is lost since progress restarts at 0.
            startProgress()
            showLoadingDialog()
        }

        override fun onProgressChanged(p: Int) {
            Logger.info("MusicPhotoAlbumEditActivity", "onProgerss====" + p);
            reportedProgress = p
            // Real progress never lowers the bar, and the shown value is held at 99 or below until
            // onSuccess; for example a report of 80 while the timer is at 60 shows 80 and the next
            // tick continues from 81.
            progress = Math.max(p, progress)
            updateLoadingProgress(Math.min(progress, 99))
        }

        override fun onSuccess(outPutPath: String) {
            stopProgress()
            dismissLoadingDialog()
            if (!TextUtils.isEmpty(outPutPath)) {
                val file = File(outPutPath)
                // The output counts only when it is an existing, non-empty regular file; otherwise
                // an error toast appears and no result screen opens.
                if (file.exists() && file.isFile && file.length() > 0) {
                    // The material is read from the list selection at completion time, and key2 is
                    // the position recorded by onFilterItemClick.
                    val item = materials.get(filterFragment.selectedFilterIndex)
                    val editTime = SystemClock.elapsedRealtime() - startTime
                    val map = HashMap<String, String>()
                    map["key1"] = item.biIdOrMateriaId
                    map["key2"] = filterIndex.toString()
                    map["key3"] = item.dispatchId ?: "0"
                    map["key4"] = item.strategy ?: "0"
                    map["key5"] = item.score.toString()
                    // Milliseconds from onSubscribe to this call.
                    map["key6"] = editTime.toString() // 从开始导出到生成成功的时间
                    map["key7"] = "1"
                    map["key8"] = "2"
                    map["key9"] = item.sourceFromStatistic
                    map["key10"] = "0"
                    map["key11"] = "0"
                    HiidoReporter.reportEventWithParams("13502", "0005", map)
                    // The result screen receives the material and the output path; the service
                    // lookup is forced non-null here.
                    AxisService.factory.getService(IMaterialResultService::class.java)!!.launchLocalVideoResult(
                        this@MusicPhotoAlbumEditActivity,
                        item,
                        outPutPath
                    )
                } else {
                    Logger.info("MusicPhotoAlbumEditActivity", "Video File is Not Exists! " + file.absolutePath);
                    ToastHelper.showToastResource(
                        R.string.str_app_local_video_error
                    )
                }
            } else {
                ToastHelper.showToastResource(
                    R.string.str_app_local_video_error_retry
                )
            }
        }

        override fun onFailure(t: Throwable) {
            stopProgress()
            // Resumes the preview that exportVideo paused, then removes the dialog and reports the
            // failure.
            onVisibleForResume()
            dismissLoadingDialog()
            ToastHelper.showToastResource(
                R.string.str_app_generate_fail
            )
            Logger.errorWithThrowable("MusicPhotoAlbumEditActivity", "ExportVideo Failed", t)
        }

        private fun startProgress() {
            // The first tick comes after a random delay of 100 to 399 ms.
            progressHandler.sendEmptyMessageDelayed(0, ((Math.random() * 300).toInt() + 100).toLong())
        }

        fun stopProgress() {
            progressHandler.removeMessages(0)
        }

        fun getProgress(): Int {
            return progress
        }

        fun updateProgress(p: Int) {
            progress = p
        }

        /**
         * 设置预览是否有水印
         */
        fun setWatermark(`watermark`: Boolean) {
            this.watermarkEnabled = `watermark`
        }
    }

    /**
     * Declared after the inner class, but still initialized during construction, before onCreate
     * runs.
     */
    private val exportCallback = ExportProgressListener()

    private fun recordPreviewSize() {
        // Called from a post in initView so that the container has already been laid out.
        previewHeight = previewContainer.height;
        previewWidth = previewContainer.width;
    }

    /**
     * 获取素材特效时长
     */
    private fun getMaterialDuration(item: MaterialItem): Long {
        val materialDir = getMaterialDir(item);
        val uiconfigFilePath = materialDir + File.separator + "uiinfo.conf"
        val parser = UIInfoParser(uiconfigFilePath)
        val effectPath = materialDir + File.separator + resolveEffectFile(item, parser);
        return getDurationForEffect(effectPath);
    }

    override fun onFilterItemClick(filterItem: MaterialItem, m: Int) {
        // Entries still downloading only log; a downloaded entry starts a switch and its list
        // position is stored for the export report.
        if (filterItem.isDownloaded)
        {
            switchMaterial(filterItem)
            filterIndex = m
        } else {
            Logger.info("MusicPhotoAlbumEditActivity","onFilterItemClick");
        }
    }

    private fun switchMaterial(item: MaterialItem) {
        Logger.debug("MusicPhotoAlbumEditActivity", "switchMaterial")
        // Any song picked for the previous material is dropped, which also keeps the lyric button
        // hidden until a new song is picked.
        musicItem = null;
        setSwitchingState()
        if (materials.indexOf(item) > 0) {  //排除本地素材
            reportEnterMaterial(item.bi_id)
        }
        previewFragment.stop()
        // effectId is -1 until the first effect is applied. Afterwards the current frame is
        // captured first and shown as a cover while the new material is prepared; a capture slower
        // than 1500 ms fails and preparation starts without a cover.
        if (effectId != -1) {
            switchDisposables.add(
                Single.create(SingleOnSubscribe<Bitmap> { emitter ->
                    previewFragment.takeScreenShot { bitmap ->
                        emitter.onSuccess(
                            bitmap
                        )
                    }
                }).timeout(1500, TimeUnit.MILLISECONDS)
                    .subscribe({ bitmap ->
                        YYTaskExecutor.postToMainThread {
                            // The cover is set on the main thread because the screenshot
                            // callback's thread is not fixed by this code.
                            previewFragment.setCoverBitmap(bitmap)
                            previewFragment.showCoverView()
                        }
                        YYTaskExecutor.execute(Runnable {
                            startMaterial(item) })
                    }, {
                        YYTaskExecutor.execute(Runnable { startMaterial(item) })
                    })
            )
        } else {
            YYTaskExecutor.execute(Runnable { startMaterial(item) })
        }
    }

    private fun startMaterial(item: MaterialItem): Boolean {
        // Runs on a worker thread; both outcomes are posted to the main thread because they touch
        // views and the preview.
        if (!prepareMaterial(item)) {
            YYTaskExecutor.postToMainThread(Runnable { onSwitchFailed() })
            return false
        }
        YYTaskExecutor.postToMainThread(Runnable {
            applyMaterialOnMain(
                item
            )
        })
        return true
    }

    private fun applyMaterialOnMain(item: MaterialItem) {
        // State turns SWITCHED after the preview is rebuilt, even when applyMaterialPreview
        // returned early for lack of a filter wrapper.
        applyMaterialPreview(item)
        setSwitchedState()
    }

    /**
     * Rebuilds the whole preview for a prepared material; replaceMusicFile and setLyricEnabled
     * also call it to reload changed files. Steps run in order: parse uiinfo.conf, choose the
     * effect file and background video, set loop length, request permission, install filters, then
     * reset and refill music and audio tracks.
     */
    private fun applyMaterialPreview(item: MaterialItem) {
        if (previewFragment.videoFilterWrapper == null) return;
        val materialDir = getMaterialDir(item);
        val uiconfigFilePath = materialDir + File.separator + "uiinfo.conf"

        val parser = UIInfoParser(uiconfigFilePath)
        uiInfoParser = parser

        val effectFile = resolveEffectFile(item, parser);

        var backgroundVideoPath = materialDir + item.video_input.videoPath
        // Transition materials play their first transition clip with a loop length of 999999;
        // other materials play their input video looped for the effect's duration.
        if (parser.getMergedVideo().value === UIInfoParser.VideoType.TRANSITION_VIDEO) {
            if (mTransitionBean.videos.isNotEmpty()) {
                previewFragment.setVideoPath(
                    materialDir + mTransitionBean.videos[0].filePath
                )
                previewFragment.setLoopDuration(999999)
                backgroundVideoPath = materialDir + mTransitionBean.videos[0].filePath
            } else {
                Logger.errorWithThrowable("MusicPhotoAlbumEditActivity", "startPreviewEffect",
                    NullPointerException("video null 自行检查")
                )
            }
        } else {
            previewFragment.setVideoPath(backgroundVideoPath)
            previewFragment.setLoopDuration(getDurationForEffect(materialDir + File.separator + effectFile))
        }
        requestPermissionIfNeeded(parser);
        applyMaterialEffects(materialDir, effectFile, backgroundVideoPath, parser)

        previewFragment.setLayoutMode(1)
        // Emptied before applyBgMusic and setupMaterialTracks so they can fill it with this
        // material's music.
        musicPath = "";
        updateMusicControls(item)
        applyBgMusic(item)
        setupMaterialTracks(item, parser)
    }

    private fun requestPermissionIfNeeded(uiInfoParser: UIInfoParser) {
        // Request code 11 is the one checked in onRequestPermissionsResult.
        val needPermission = uiInfoParser.requestLocationPermission
        if (needPermission) {
            PermissionHelper2.requestLocationPermission(this, 11)
        }
    }

    private fun applyBgMusic(item: MaterialItem) {
        val videoMusic = item.video_input.videoMusic
        // A missing or blank music path in the material, or a file that is absent, clears the
        // filter's background music instead of keeping the previous material's song.
        if (videoMusic?.bgMusic?.path == null || videoMusic?.bgMusic?.path!!.trim() == "") {
            resetVideoFilter()
            return
        }
        val musicFullPath = getMaterialDir(item) + (item.video_input.videoMusic?.bgMusic?.path)

        if (!FileUtil3.checkIfFileExists(musicFullPath)) {
            resetVideoFilter()
            return
        }

        musicPath = musicFullPath;

        val videoFilter = previewFragment.videoFilter
        // Volumes come from the selected material: first is music, second is original video sound.
        val floats = getMusicVolume(materials[filterFragment.selectedFilterIndex])
        videoFilter.setBgMusic(musicFullPath, floats.first, floats.second, 0)
        previewFragment.setVideoFilter(videoFilter)
    }

    private fun setupMaterialTracks(
        item: MaterialItem,
        uiInfoParser: UIInfoParser?
    ) {
        // Tracks from the previous build are removed first. When no parser is given it is read
        // from disk, and a material without uiinfo.conf adds no tracks.
        removeAddedAudios()
        var uiParser: UIInfoParser? = uiInfoParser
        if (uiParser == null) {
            val uiconfigFilePath = getMaterialDir(item) + File.separator + "uiinfo.conf"
            if (!FileUtil3.checkIfFileExists(uiconfigFilePath)) return
            uiParser = UIInfoParser(uiconfigFilePath)
        }
        // Music tracks go first, so musicPath, if still empty, takes the first music entry before
        // any video audio.
        addMusicAudioTracks(item, uiParser)
        addVideoAudioTracks(item, uiParser)
    }

    private fun addMusicAudioTracks(item: MaterialItem, uiInfoParser: UIInfoParser) {
        val audios = uiInfoParser.musics.value ?: return
        if (audios.isEmpty()) return
        val materialDir = getMaterialDir(item)
        for (audio in audios) {
            val path = materialDir + File.separator + audio.name
            if (musicPath.isEmpty()) {
                musicPath = path
            }
            // Each file plays from its own begin time over the range 0 to 10000000 passed as is,
            // at the material's music volume.
            val audioId = previewFragment.addAudioFileToPlay(path, 0, 10000000, false, audio.beginTime.toLong())
            previewFragment.setAudioVolume(audioId, this.getMusicVolume(item).first)
            audioIds.add(audioId)
        }
    }

    private fun addVideoAudioTracks(item: MaterialItem, uiInfoParser: UIInfoParser) {
        val videos = uiInfoParser.videoList.value ?: return
        if (videos.isEmpty()) return
        val materialDir = getMaterialDir(item)
        // Each audio-enabled video gets its sound extracted to a WAV file beside it, and only
        // extracted files that exist are added as tracks.
        val videoProcessor = AudioExtractor()
        for (video in videos) {
            if (video.audioEnable) {
                val path = materialDir + File.separator + video.videoPath
                if (musicPath.isEmpty()) {
                    musicPath = path
                }
                val sourceFile = File(path)
                val parentPath = sourceFile.parent
                val fileName = sourceFile.name
                // The timestamp makes each extraction a new file, for example clip.mp4 becomes
                // clip followed by the current milliseconds and .wav, so rebuilding the preview
                // never reuses an earlier WAV.
                val wavName = fileName.replace(".mp4", System.currentTimeMillis().toString() + ".wav")
                val wavPath = parentPath + File.separator + wavName

                videoProcessor.extract(sourceFile.path, wavPath)

                if (FileUtil3.checkIfFileExists(wavPath)) {
                    val audioId = previewFragment.addAudioFileToPlay(wavPath, 0, 10000000, false, video.beginTime.toLong())
                    audioIds.add(audioId)
                }
            }
        }
    }

    private fun removeAddedAudios() {
        val fragment = previewFragment
        for (id in audioIds) {
            fragment.removeAudio(id)
        }
        audioIds.clear()
    }

    private fun resetVideoFilter() {
        val videoFilter = previewFragment.videoFilter
        videoFilter.setBgMusic(null, 1.0f, 1.0f, 0)
        previewFragment.setVideoFilter(videoFilter)
    }

    private fun onSwitchFailed() {
        // Clears the filter music, extra tracks and the last effect filter, stops playback and
        // hides the loading overlay; the lyric button stays disabled from setSwitchingState.
        state = MusicActivityState.SWITCH_FAILED
        resetVideoFilter()
        removeAddedAudios()
        applyEffectId()
        previewFragment.stop()
        loadingView.visibility = View.INVISIBLE
    }

    private fun applyEffectId() {
        val render = previewFragment.videoFilterWrapper
        // Removes the filter whose id was stored in effectId; nothing happens before any effect
        // was applied (id -1) or without a filter wrapper.
        if (effectId >= 0 && render != null) {
            render.removeFilter(effectId)
        }
    }

    override fun getMusicVolume(materialItem: MaterialItem): Pair<Float, Float> {
        // The volumes come from the material currently selected in the list. Each volume is
        // clamped to 0..100 and divided by 100: 40 gives 0.4, 150 gives 1.0, -5 gives 0.0. Without
        // video music both are 1.0.
        val videoInput = materials.get(filterFragment.selectedFilterIndex).video_input
        val videoMusic = videoInput?.videoMusic ?: return Pair(1.0f, 1.0f)
        val mBgMusicVolume =
            Math.max(0, Math.min(videoMusic.bgMusic.vol, 100)) / 100f
        val mBgVideoVolume =
            Math.max(0, Math.min(videoMusic.originalMusic.vol, 100)) / 100f
        return Pair(mBgMusicVolume, mBgVideoVolume)
    }

    private fun updateMusicControls(item: MaterialItem) {
        // Both buttons start hidden; only the first input of type "music" is looked at, and the
        // lyric button is considered only when its lyric file exists.
        musicButton.visibility = View.INVISIBLE;
        lyricButton.visibility = View.INVISIBLE;
        for (inputBean in item.input_list) {
            if (inputBean.type == "music") {
                musicButton.visibility = View.VISIBLE;
                val success = FileUtil3.checkIfFileExists(inputBean.getMusicLyric(getMaterialDir(item)));
                if (success) {
                   updateLyricButton()
                }
                break;
            }
        }
    }

    private fun updateLyricButton() {
        // Lyrics count only when a song was picked from the store and it has a lyric URL; the
        // material's own lyric file alone does not show the button.
        val hasLyric: Boolean = if (musicItem != null) {
            !TextUtil.isEmpty(musicItem!!.lyricUrl);
        } else {
            false
        }
        if (hasLyric) {
            lyricButton.visibility = View.VISIBLE;
            if (materials[filterFragment.selectedFilterIndex] != null) {
                "" == materials[filterFragment.selectedFilterIndex].biIdOrMateriaId
            }
            val map = HashMap<String, String>()
            map["key1"] = ""
            HiidoReporter.reportEventWithParams("14109", "0007", map)
        } else {
            lyricButton.visibility = View.INVISIBLE;
        }
    }

    private fun getMaterialDir(item: MaterialItem): String {
        // One folder per material inside this session's work directory; an existing folder is how
        // prepareMaterial knows the material was already unpacked.
        return workDirectory + File.separator + item.resourceFileName();
    }

    private fun setupFilterFragment(materialItem: ArrayList<MaterialItem>, meds: ArrayList<MsResizeMediaInfo>, pageIndex: Int) {
        filterFragment.setFilterData( materialItem, meds, pageIndex )
        // Selecting index 0 picks the local material that loadLocalMaterial placed first.
        filterFragment.onFilterItemSelected(0);
    }

    private fun resolveEffectFile(material: MaterialItem, uiInfoParser: UIInfoParser): String {
        val videoList = photos.filter { it.mediaType == 1 }
        val videoList2 = photos.filter { it.mediaType == 2 }
        // Arguments are (mediaType 2 count, mediaType 1 count); for example 3 items of type 1 and
        // 1 of type 2 ask for findEffectPath(1, 3). With no match, the material's single effect or
        // else its first multi-effect is used, and the final non-null assertion throws when
        // neither exists.
        var effectFile = uiInfoParser.findEffectPath(videoList2.size, videoList.size)
        if (effectFile == null || effectFile.trim().isEmpty()) {
            // 配置中未指定时使用素材默认特效
            val videoInput = material.video_input
            effectFile = videoInput.videoEffect ?: videoInput.multiVideoEffect[0]
        }
        return effectFile!!
    }

    /**
     * Reads the whole effect file, joining lines without line breaks, which JSON parsing
     * tolerates. Any read or parse error, or a missing "duration" field, yields 0.
     */
    private fun getDurationForEffect(effectPath: String): Long {
        var jsonObject: JSONObject? = null
        try {
            BufferedReader(InputStreamReader(FileInputStream(effectPath))).use { reader ->
                val sb = java.lang.StringBuilder()
                var line: String? = reader.readLine()
                while (line != null) {
                    sb.append(line)
                    line = reader.readLine()
                }
                jsonObject = JSONObject(sb.toString())
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        if (jsonObject == null) return 0;
        return jsonObject!!.optLong("duration")
    }

    private fun applyMaterialEffects(
        videoPath: String,
        effectFile: String,
        backgroundVideoPath: String,
        uiInfoParser: UIInfoParser
    ) {
        Logger.debug("MusicPhotoAlbumEditActivity", "background video path is $backgroundVideoPath");

        // All filters are removed before adding, so only this material's effects remain; only the
        // main effect's id is kept in effectId.
        previewFragment.videoFilterWrapper.removeAllFilters()
        effectId = addEffectFilter(videoPath, effectFile, backgroundVideoPath, uiInfoParser);
        val item = materials[filterFragment.selectedFilterIndex];
        val video = item.video_input;
        // When the material lists more than one multi-effect, the second is added on top with no
        // parser, so it gets none of the video-list or transition settings.
        if (video.multiVideoEffect != null && video.multiVideoEffect.size > 1) {
            val multiVideoEffect = item.video_input.multiVideoEffect[1];
            addEffectFilter(videoPath, multiVideoEffect, "", null);
        }
    }

    private fun getTempClipMusicPath(): String {
        // The clip always goes to the same file name, so each new clip overwrites the previous one
        // before replaceMusicFile copies it.
        return CacheDirUtils.createDownloadFile("musicstore", "temp_clip_music.wav");
    }

    @SuppressLint("CheckResult")
    private fun preClipMusic(bgMusicPath: String, startTime: Int) {
        Logger.info("MusicPhotoAlbumEditActivity", "preClipMusic====$bgMusicPath $startTime");
        // A start time of 0 uses the song as is; otherwise it is clipped on an IO thread, the
        // result is handled on the main thread, and a clipping error falls back to the unclipped
        // song.
        if (startTime > 0) {
            Observable.create<Unit> {
                clipMusicEmit(startTime, bgMusicPath, it)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, {
                    Logger.info("MusicPhotoAlbumEditActivity", "onClipMusicError${it?.message}")
                    replaceMusicFile(bgMusicPath)
                }, {
                    onClipMusicComplete()
                })
        } else {
            replaceMusicFile(bgMusicPath)
        }
    }

    private fun clipMusicEmit(
        startTime: Int,
        bgMusicPath: String,
        it: ObservableEmitter<Unit>
    ) {
        // The emitter only completes or fails; it never emits an item, which is why the completion
        // handler in preClipMusic does the work.
        audioTranscoder!!.setListener(object : AudioTranscoder.Callback() {
            override fun onSuccess() {
                it.onComplete()
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                it.onError(Exception(errorMsg))
            }
        })
        val item = materials[filterFragment.selectedFilterIndex]
        // Times are converted from milliseconds to seconds: a start of 15000 ms becomes 15.0 and
        // an effect duration of 30000 ms becomes 30.0 for the second argument.
        audioTranscoder!!.setClipRange(
            startTime / 1000.toDouble(),
            getMaterialDuration(item) / 1000.toDouble()
        )
        audioTranscoder!!.setPath(bgMusicPath, getTempClipMusicPath())
        audioTranscoder!!.transcode()
    }

    private fun onClipMusicComplete() {
        Logger.info("MusicPhotoAlbumEditActivity","onClipMusicSuccess");
        replaceMusicFile(getTempClipMusicPath());
    }

    private fun collectPhotoPaths(): ArrayList<String> {
        // Paths of the resized media in the order they were passed in, used only for the material
        // report.
        val photoItems: MutableList<MsResizeMediaInfo> = this.photos
        val photoPaths = ArrayList<String>()
        for (photo in photoItems) {
            photoPaths.add(photo.getResizeInfo().path)
        }
        return photoPaths
    }

    /**
     * Assembles one parameter map keyed by integers for the filter wrapper: key 1 is the effect
     * file, 2 the random-parameter data, 8 the engine config, 16 the event manager, and keys 32,
     * 64, 128 and 512 depend on the video type. It returns the new filter's id. Without a parser,
     * the effect type stays 0 and only keys 1, 2, 8 and 16 are set.
     */
    private fun addEffectFilter(
        prxPath: String,
        effectFile: String,
        effectFile1: String,
        uiInfoParser: UIInfoParser?
    ): Int {
        Logger.debug("MusicPhotoAlbumEditActivity", "background video path is $effectFile1");
        val render = previewFragment.videoFilterWrapper
        val map = HashMap<Int, Any>()
        map[1] = prxPath + File.separator + effectFile
        val atlasData = HashMap<String, Int>()
        var effect_type = 0
        val item = materials[filterFragment.selectedFilterIndex]
        val engineConfigMap = HashMap<String, Any>()
        val inputList = ArrayList<String>()
        // Input paths are flattened in input_list order; multi_image and multi_video slots
        // contribute each of their sub-paths.
        for (inputBean in item.input_list) {
            val type = inputBean.type
            if (type == "multi_image" || type == "multi_video") {
                for (multiBean in inputBean.multiPath) {
                    inputList.add(multiBean.path)
                }
            } else {
                inputList.add(inputBean.path)
            }
        }
        engineConfigMap[FilterKeys.KEY_FILTER_MESSAGE_PTSMS] = 0L
        if (uiInfoParser != null) {
            val faceDetectList = OrangeFilterUtil.getInitMessageJson(
                prxPath,
                inputList,
                uiInfoParser.faceDetectFiles.value
            )
            engineConfigMap[FilterKeys.KEY_FILTER_MESSAGE] = faceDetectList
        }
        if (uiInfoParser != null) {
            if (uiInfoParser.randomFilterParams.value.size > 0) {
                Logger.info(
                    "MusicPhotoAlbumEditActivity"," load randomFilterParam:" + uiInfoParser.randomFilterParams.value.toString()
                )
                // One random value from 0 to 99 is shared by every listed parameter name, so all
                // of them pick the same index in a single build.
                val pickedRandomIndex = (Math.random() * 100).toInt()
                for (value in uiInfoParser.randomFilterParams.value) {
                    atlasData[value] = pickedRandomIndex
                }
            }
            val faceDetectFile = uiInfoParser.faceDetectFile
            if (faceDetectFile.isNotEmpty()) {
                val faceData =
                    FaceDetectUtils.loadFaceData(prxPath + File.separator + uiInfoParser.faceDetectFile)
                if (faceData != null) {
                    engineConfigMap[FilterKeys.KEY_DATA_DETECTION] = faceData
                }
            }
            // Transition materials take their first transition clip under key 128, the compositor
            // JSON under key 32, and the contents of each transition file, collected as a
            // gl_functions array, under key 512.
            if (uiInfoParser.getMergedVideo().value === UIInfoParser.VideoType.TRANSITION_VIDEO && uiInfoParser.transitions.value != null) {
                map[128] =
                    prxPath + mTransitionBean.videos[0].filePath
                val transitionJson = mTransitionBean.getCompositorJson(
                    prxPath
                )
                map[32] = transitionJson
                val glEffectInfoArray = JSONArray()
                for (transition in uiInfoParser.transitions.value!!) {
                    glEffectInfoArray.put(FileUtil3.readFileToString(transition.name))
                }
                val glEffectInfoJson = JSONObject()
                glEffectInfoJson.put("gl_functions", glEffectInfoArray)
                val glEffectInfoString = glEffectInfoJson.toString()
                map[512] = glEffectInfoString
                effect_type = 23
            } else if (uiInfoParser.getMergedVideo().value
                === UIInfoParser.VideoType.MERGED_VIDEO
            ) {
                // Video entries whose path equals the third argument are left out before
                // serializing the list under key 64; the call from applyMaterialEffects passes an
                // empty string, which excludes nothing.
                val videos = uiInfoParser.videoList.value!!
                val list = videos.filter { it.videoPath != effectFile1 }

                map[64] = Gson().toJson(list)
                effect_type = 21
            } else if (uiInfoParser.getMergedVideo().value
                === UIInfoParser.VideoType.VIDEO_LIST
                && uiInfoParser.videoList.value != null
            ) {
                val videos = uiInfoParser.videoList.value!!
                val list = videos.filter { it.videoPath != effectFile1 }
                map[64] = Gson().toJson(list)
                effect_type = 20
            } else {
                // With no special video type, key 64 is the range from 0 to the effect duration,
                // and a duration of 0 is replaced by 999999.
                var duration = getDurationForEffect(prxPath + File.separator + effectFile);
                if (duration == 0L) {
                    duration = 999999
                }
                map[64] = longArrayOf(0L, duration)
                effect_type = 14
            }
        }
        map[2] = atlasData
        map[8] = engineConfigMap
        val effectId = render.addFilter(effect_type, "-1")
        // The event manager goes into the map before updateFilterParams, so the renderer receives
        // it together with the other parameters.
        attachEventManager(effectId, map)
        render.updateFilterParams(effectId, map)
        return effectId
    }

    private fun attachEventManager(effectId: Int, map: MutableMap<Int, Any>) {
        // A new manager per effect binds events to that effect id and shares the activity's single
        // listener.
        val ofEventManager = OFEventCallBackManager()
        ofEventManager.setEffectID(effectId)
        ofEventManager.setListener(ofEventListener)
        map[16] = ofEventManager
        ofEventData.clear()
    }

    private fun onOfEvent(
        id: Int,
        type: Int,
        data: String
    ) {
        // Only game-data events are stored, and a newer payload for the same effect id replaces
        // the older one.
        if (type == OFEventCallback.OFEventCallBack_OF_GAME_DATA) {
            ofEventData["" + id] = data
        }
    }

    private fun fillTransitions(
        transitionBean: VideoTransitionBean,
        materialPath: String,
        mediaPaths: InputBean
    ) {
        transitionBean.transitions.clear()
        // Automatic mode gives each clip a random transition of 300 when the clip lasts at least
        // 0.5, or an empty one of 0 otherwise. The first entry is then dropped, so three clips
        // yield two transitions.
        if (mediaPaths.autoTransition) {
            for (videoConfig in transitionBean.videos) {
                val videoInfoEntity =
                    VideoProcessor.getVideoInfo(
                        VideoEditOptions.getResAbsolutePath(
                            materialPath,
                            videoConfig.filePath
                        ),
                        false
                    )
                var transition =
                    if (videoInfoEntity != null && videoInfoEntity.duration >= 0.5) pickRandomTransition(
                        materialPath
                    ) else ""
                var duration: Long
                if (transition.isNotEmpty()) {
                    duration = 300
                    transition =
                        VideoEditOptions.getResAbsolutePath(
                            materialPath,
                            transition
                        )!!
                } else {
                    duration = 0
                }
                transitionBean.transitions.add(
                    VideoTransitionBean.GLTransition(
                        videoConfig.filePath,
                        transition,
                        duration
                    )
                )
            }
            if (transitionBean.transitions.size > 0) {
                transitionBean.transitions
                    .removeAt(0)
            }
        } else {
            // Manual mode copies the material's videoConfig.transitions array from uiinfo.conf; an
            // empty name keeps an empty path. A JSONException is only logged, so the list can end
            // partly filled.
            val configPath =
                VideoEditOptions.getResAbsolutePath(
                    materialPath,
                    "uiinfo.conf"
                )
            try {
                val jsonObject = JSONObject(
                    FileReadUtils.readFileAsString(configPath)
                )
                val transitions =
                    jsonObject.optJSONObject("videoConfig").optJSONArray("transitions")
                for (i in 0 until transitions.length()) {
                    val item =
                        transitions.getJSONObject(i)
                    val name = item.optString("name")
                    val duration = item.optLong("duration", 0)
                    var path = ""
                    if (!TextUtil.isEmpty(name)) {
                        path = VideoEditOptions.getResAbsolutePath(
                            materialPath,
                            name
                        )!!
                    }
                    transitionBean.transitions.add(
                        VideoTransitionBean.GLTransition(
                            name,
                            path,
                            duration
                        )
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun pickRandomTransition(materialPath: String): String {
        val dir = "$materialPath${File.separator}gltransition"
        val dirFile = File(dir)
        if (dirFile.isDirectory) {
            if (dirFile.listFiles().isNotEmpty()) {
                val files = dirFile.listFiles()
                // A random value from 0 to 99 taken modulo the file count picks the file, for
                // example 45 with 7 files picks index 3. The path is relative to the material
                // folder, and "" is returned when the folder is missing or empty.
                val index = (Math.random() * 100).toInt()
                return "gltransition${File.separator}${files!![index % files.size].name}"
            }
        }
        return ""
    }

    private fun showLoadingDialog() {
        // The dialog is created once and reused; each showing resets the message, the progress to
        // 0 and the cancel handler.
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog(this)
        }
        loadingDialog?.setMessage(R.string.str_app_generate_ing)
        loadingDialog?.setProgress(0)
        loadingDialog?.setCancelClickListener {
            onCancelGenerate(it)
        }
        loadingDialog?.show()

    }

    private fun dismissLoadingDialog() {
        // Dismissal errors are swallowed so closing the dialog cannot interrupt success, failure
        // or onDestroy handling.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            try {
                loadingDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun updateLoadingProgress(progress: Int) {
        // Progress updates are dropped while the dialog is hidden.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.setProgress(progress)
        }
    }

    private fun onCancelGenerate(view: View) {
        dismissLoadingDialog()
        ToastHelper.showToastResource(
            R.string.str_app_cancel_generate
        )
        // Cancelling pauses the preview and stops the progress timer; the preview is not resumed
        // here. The selection report is sent only for a downloaded material.
        pausePlay()
        exportVideoHandle.cancelAll()
        exportCallback.stopProgress()
        val item = materials[filterFragment.selectedFilterIndex]
        if (!item.isDownloaded) return;
        reportMaterialSelected(item)
    }

    override fun pausePlay() {
        // These overrides expose the preview fragment to code that uses the presenter interface,
        // such as the export handler.
        previewFragment.pause()
    }

    override fun resumePlay() {
        previewFragment.forceStart()
    }

    override fun getVideoFilterWrapper(): VideoFilterWrapper {
        return previewFragment.videoFilterWrapper
    }

    override fun isPreviewDetach(): Boolean {
        return previewFragment.isDetached
    }

    override fun getAudioFilePath(): String {
        return previewFragment.audioFilePath
    }

    override fun getMusicPath(): String {
        return musicPath;
    }

    /**
     * 点击退出提示框
     */
    private fun showExitConfirm() {
        // Only confirming finishes the activity, with result 2; cancelling or dismissing just
        // closes the dialog.
        val exitDialog = ConfirmDialog.Builder()
            .title(getString(R.string.music_album_activity_back_title))
            .cancelText(getString(R.string.edit_video_back_confirm_stay))
            .confirmText(getString(R.string.edit_video_back_confirm_back))
            .canceledOnTouchOutside(false)
            .confirmListener(object : ConfirmDialog.Builder.ConfirmListener() {
                override fun onConfirm() {
                    setResult(2)
                    finish()
                }
            })
            .showFullScreen(true)
            .build()
        exitDialog.setOnDismissListener { onDialogDismissed() }
        exitDialog.showDialog(this)
    }

    private fun onDialogDismissed() {
        // do nothing
    }

    private fun onBackClick(view: View) {
        showExitConfirm()
    }

    override fun onEnterAnimationStart() {
        previewFragment.pause()
    }

    override fun onEnterAimtaionEnd(height: Int) {
        // Posted so the new layout applies after the current frame. The controls are hidden, and
        // the preview gets the given height, a 66 dp top margin and a video layout sized
        // previewWidth by that height, with automatic video layout turned off.
        previewContainer.post {
            musicContainer.visibility = View.INVISIBLE
            filterFragment.view?.visibility = View.INVISIBLE

            val layoutParams = previewContainer.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = height
            layoutParams.topMargin = DensityUtils.dip2px(66f)
            previewContainer.layoutParams = layoutParams
            previewFragment.videoView.setVideoLayoutEnabled(false)
            previewFragment.videoView.updateVideoLayout(1, previewWidth, height)
            previewFragment.forceStart()
        }
    }

    override fun onExitAnimationEnd() {
    }

    override fun onExitAimtaionStart() {
        // Restores the controls and the size recorded by recordPreviewSize, then starts the
        // preview again.
        musicContainer.visibility = View.VISIBLE
        filterFragment.view?.visibility = View.VISIBLE

        val layoutParams = previewContainer.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = previewHeight
        layoutParams.topMargin = 0
        previewContainer.layoutParams = layoutParams
        previewFragment.videoView.updateVideoLayout(1, previewWidth, previewHeight)
        previewFragment.forceStart()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Code 10 is the music-store request made in onMusicClick. No song in the result
            // clears the current pick and leaves the preview unchanged.
            10 -> {
                val helper = AxisService.factory.getService(IMusicStoreService::class.java)
                val wrapper = helper?.parseResult(resultCode, data)
                if (wrapper?.item == null) {
                    musicItem = null
                    return
                }
                // Lyric and start time are reset before the new pick is stored; tag 1 marks lyrics
                // as on, which onLyricClick reads to toggle.
                lyricPath = null;
                musicStartTime = 0;
                previewFragment.stop()
                musicItem = wrapper.item;
                musicStartTime = wrapper.startTime.toInt();
                musicIcon.isSelected = true
                lyricIcon.setImageResource(R.drawable.icon_post_check_icon_checked)
                lyricButton.tag = 1;

                val item = materials[filterFragment.selectedFilterIndex]
                val inputBean = findMusicInput()
                if (inputBean != null) {
                    val lyricFilePath = getMaterialDir(item) + (inputBean.path) + ".oflrc"
                    // The backup is made only once, so after several picks it still holds the
                    // material's original lyrics; prepareMaterial copies it back and deletes it on
                    // the next switch.
                    if (!FileUtil3.checkIfFileExists(lyricFilePath + "_BACKUP")) {
                        //先备份原始歌词文件
                        FileUtil3.copyFile(lyricFilePath, lyricFilePath + "_BACKUP")
                    }
                }
                // A ready clipped song is used directly: when the material has a lyric file, the
                // lyric is written first and the music replaced in the callback. Otherwise the
                // full song is clipped from the start time, with lyrics written separately.
                if (musicItem?.musicClipPath != null && File(musicItem!!.musicClipPath).exists()) {
                    if (FileUtil3.checkIfFileExists(getCurrentLyricPath())) {
                        downloadLyric {
                            val path = musicItem?.musicClipPath;
                            replaceMusicFile(path!!);
                        }
                        return;
                    }
                    replaceMusicFile(musicItem?.musicClipPath!!)
                    return
                }
                if (!TextUtil.isEmpty(getCurrentLyricPath())) {
                    downloadLyric {
                    }
                }
                preClipMusic(musicItem?.musicPath!!, musicStartTime)
            }
        }
    }

    /**
     * 点击下载歌词或者清空歌词文件
     */
    private fun downloadLyric(callback: () -> Unit) {
        // Without a picked song nothing happens and the callback is not invoked. A song without a
        // lyric URL gets an empty JSON array "[]" as lyrics before the callback runs.
        val muItem = musicItem ?: return
        if (TextUtil.isEmpty(muItem.lyricUrl)) {
            FileUtil3.writeStringToFile("[]", getCurrentLyricPath())
            callback.invoke()
            return
        }
        // The button stays hidden during the download; writeLyricFile shows it again through
        // updateLyricButton once the lyric is written.
        lyricButton.visibility = View.INVISIBLE;
        val utils = LyricUtils.getInstance()
        utils.downloadLyric(muItem.lyricUrl, object : LyricUtils.DownloadLyricListener {
            override fun onComplate(path: String) {
                lyricPath = path;
                writeLyricFile(lyricPath, callback)
            }
        })
    }

    private fun findMusicInput(): InputBean? {
        // Returns the first input of type "music" of the selected material, or null when it has
        // none.
        val item = materials[filterFragment.selectedFilterIndex]
        for (inputBean in item.input_list) {
            if (inputBean.type == "music" ) {
                return inputBean
            }
        }
        return null
    }

    private fun getCurrentLyricPath(): String? {
        // Same lookup as findMusicInput, returning that input's lyric file inside the material
        // folder, or null.
        val item = materials[filterFragment.selectedFilterIndex]
        for (inputBean in item.input_list) {
            if (inputBean.type == "music" ) {
                return inputBean.getMusicLyric(getMaterialDir(item))
            }
        }
        return null;
    }

    private fun setLyricEnabled(enabled: Boolean) {
        // Turning lyrics on rewrites the file from the downloaded lyric; turning them off writes
        // an empty array and sends the off report. Either way the preview is rebuilt so the effect
        // reloads the file.
        if (enabled) {
            writeLyricFile(lyricPath) {}
        } else {
            if (materials[filterFragment.selectedFilterIndex] != null) {
                "" == materials[filterFragment.selectedFilterIndex].biIdOrMateriaId
            }
            val map = HashMap<String, String>()
            map["key1"] = ""
            HiidoReporter.reportEventWithParams("14109", "0006", map)
            writeLyricFile("") {}
        }
        applyMaterialPreview(materials[filterFragment.selectedFilterIndex])
    }

    private fun writeLyricFile(lyricPath: String?, callback: () -> Unit) {
        val currentLyricPath = getCurrentLyricPath();
        // An empty source writes "[]" and returns before the try block, so the callback is not
        // invoked in that case.
        if (TextUtil.isEmpty(lyricPath)) {
            FileUtil3.writeStringToFile("[]", currentLyricPath)
            return
        }
        try {
            val currentLyricFile = File(currentLyricPath)
            // Opening the stream creates or empties the target file before anything is written.
            val lyricFileOutputStream = FileOutputStream(currentLyricFile)
            val lyricFile = File(lyricPath!!)
            if (!lyricFile.exists() || !currentLyricFile.exists()) {
                lyricFileOutputStream.write("[]".toByteArray())
            } else {
                // The lyric is shifted by the song's start time, and the music input's auto-wrap
                // length is passed, or -1 when there is no music input.
                val lyricInfo = OrangeFilterUtil.parseLyricContent(
                    lyricFile.path, this.musicStartTime, findMusicInput()?.autoWrapLength ?: -1
                )
                lyricFileOutputStream.write(lyricInfo.toByteArray())
            }
            lyricFileOutputStream.flush()
            lyricFileOutputStream.close()
            updateLyricButton()
        } catch (e: IOException) {
            Logger.errorWithThrowable("MusicPhotoAlbumEditActivity","copy lyric fail", e)
        } finally {
            callback.invoke()
        }
    }

    private fun onLyricClick(view: View) {
        // Clicks within 2000 ms of the previous one are ignored. Tag 0 means lyrics are off, so a
        // click turns them on; any other tag, including the unset tag before a song is picked,
        // turns them off.
        if (CommonUtils.isFastClick(2000L)) return;
        if(lyricButton.tag == 0){
            setLyricEnabled(true)
            lyricButton.tag = 1;
            lyricIcon.setImageResource(R.drawable.icon_post_check_icon_checked)
        }else{
            setLyricEnabled(false)
            lyricButton.tag = 0;
            lyricIcon.setImageResource(R.drawable.icon_post_check_icon)
        }
    }

    private fun onMusicClick(view: View) {
        val item = materials[filterFragment.selectedFilterIndex]
        // A material still downloading cannot take a song. The store is opened with the effect
        // duration in whole seconds, for example 30000 ms gives 30, and request code 10.
        if (!item.isDownloaded) {
            ToastHelper.showToastResource(
                R.string.music_album_material_downloading
            )
            return;
        }
        reportMusicPicked()
        val duration = getMaterialDuration(item);
        val helper = AxisService.factory.getService(IMusicStoreService::class.java)
        helper!!.start(this, duration.toInt() / 1000, null, 10)
    }

    private fun setSwitchingState() {
        // The lyric button is disabled during a switch so lyric toggles cannot rebuild a
        // half-prepared material.
        state = MusicActivityState.SWITCHING
        loadingView.visibility = View.VISIBLE
        lyricButton.isEnabled = false
    }

    private fun setSwitchedState() {
        // The music icon loses its selection because switchMaterial dropped the picked song.
        musicIcon.isSelected = false;
        loadingView.visibility = View.INVISIBLE
        state = MusicActivityState.SWITCHED
        lyricButton.isEnabled = true
    }

    /**
     * Does nothing when the material has no music input. Otherwise the original file is backed up
     * once, overwritten with the given song, and the preview is rebuilt to play it.
     */
    private fun replaceMusicFile(bgMusicPath: String) {
        val item = materials.get(filterFragment.selectedFilterIndex)
        val inputBean = findMusicInput()
        if (inputBean != null) {
            val bgMusicPath2 = getMaterialDir(item) + (inputBean.path)
            if (!FileUtil3.checkIfFileExists(bgMusicPath2 + "_BACKUP")) {
                //先备份原始音乐
                FileUtil3.copyFile(bgMusicPath2, bgMusicPath2 + "_BACKUP")
            }
            FileUtil3.copyFile(bgMusicPath, bgMusicPath2)
            applyMaterialPreview(materials[filterFragment.selectedFilterIndex])
        }
    }

    companion object Launcher {
        fun start(
            activity: Activity,
            photos: ArrayList<MsResizeMediaInfo>,
            materials: ArrayList<MaterialItem>,
            pageIndex: Int,
            hashTag: Long
        ) {
            // Extra names must match those read in getCropAndInitInfo; the caller receives result
            // 2 when the user confirms leaving.
            val intent = Intent(activity, MusicPhotoAlbumEditActivity::class.java)
            intent.putExtra("PARAM_PHOTOS", photos)
            intent.putExtra("PARAM_MATERIALS", materials)
            intent.putExtra("PARAM_PAGE", pageIndex)
            intent.putExtra("HASH_TAG", hashTag)
            activity.startActivityForResult(intent, 1)
        }
    }

    /**
     * 特效+用户素材切割视频
     */
    private fun setupClipResult(
        list: ArrayList<ClipVideoInfo>,
        backgroundVideoPath: String,
        inputBean: InputBean,
        effectFile: String,
        latch: CountDownLatch
    ) {
        // Runs on an IO thread after smart clipping. Clip index n is placed at multiDir/(n-1).mp4,
        // so index 1 becomes 0.mp4, and i counts from 0 so only the first clip is physically
        // cropped. Transitions and the transition config are written before the latch opens
        // prepareMaterial.
        var i = 0
        for (clipVideoInfo in list) {
            Logger.warn(
                "MusicPhotoAlbumEditActivity", "get clip info index " + clipVideoInfo.index
            )
            addTransitionClip(
                backgroundVideoPath,
                inputBean.multiDir + File.separator + (clipVideoInfo.index - 1) + ".mp4",
                clipVideoInfo.outputPath
            )
            computeClipRect(
                i,
                backgroundVideoPath,
                inputBean.multiDir + File.separator + (clipVideoInfo.index - 1) + ".mp4",
                inputBean.width,
                inputBean.height
            )
            i++
        }
        Logger.warn("MusicPhotoAlbumEditActivity", "finish clip")
        fillTransitions(
            mTransitionBean,
            backgroundVideoPath,
            inputBean
        )
        writeTransitionConfig(mTransitionBean, effectFile)
        latch.countDown()
    }

    /**
     * 切割后更新特效文件路径对应
     */
    private fun replacePathsInFile(filePath: String, oldList: List<String>, newList: List<String>) {
        // Only quoted exact occurrences are replaced, and a trailing "/" is removed from a path
        // that contains "/". For example "img/0.jpg" becomes "img/0.png" only where it appears as
        // "\"img/0.jpg\"". Lines are joined without breaks, so the file is rewritten as a single
        // line.
        BufferedReader(InputStreamReader(FileInputStream(filePath))).use { reader ->
            val sb = java.lang.StringBuilder()
            var line: String? = reader.readLine()
            while (line != null) {
                sb.append(line)
                line = reader.readLine()
            }
            var contentSb = sb.toString()
            for (i in oldList.indices) {
                var oldPath = oldList[i]
                var newPath = newList[i]
                if (oldPath.contains("/")) {
                    oldPath = oldPath.removeSuffix("/")
                }
                if (newPath.contains("/")) {
                    newPath = newPath.removeSuffix("/")
                }
                contentSb = contentSb.replace("\"$oldPath\"", "\"$newPath\"")
            }
            val writer = FileWriter(filePath, false)
            writer.write(contentSb)
            writer.close()
        }
    }

    /**
     * Blocks the calling thread until the transcode task emits or fails. The result is true only if an
     * emission arrived, and stays false if the wait is interrupted.
     */
    private fun transcodeVideo(orignalFilePath: String, targetFilePath: String): Boolean {
        // An array holds the result so the subscriber lambda can write it.
        val isSuccess = booleanArrayOf(false)
        val latch = CountDownLatch(1)
        val task = MediaTranscoder.TranscodeHelperBuilder.create().setPaths(orignalFilePath, targetFilePath).build().transcode()
        task.subscribe({
            isSuccess[0] = true
            latch.countDown()
        }, {
            latch.countDown()
        })
        try {
            latch.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return isSuccess[0]
    }

    private fun cropVideo(
        backgroundVideoPath: String,
        backgroundVideoPath2: String,
        rect: Rect,
        width: Int,
        height: Int
    ) {
        // The source is copied to a name with the last ".mp4" replaced by "_.mp4", for example
        // 0.mp4 to 0_.mp4, so the output may be the same path as the input, as computeClipRect
        // passes. The call blocks until the transcode ends, and its outcome is not returned.
        val inTemp = backgroundVideoPath.replaceFirst(Regex("\\.mp4(?!.*\\.mp4)"), "_.mp4")
        FileUtil3.copyFile(backgroundVideoPath, inTemp)
        val latch = CountDownLatch(1)
        val builder = MediaTranscoder.TranscodeHelperBuilder.create()
        builder.setPaths(inTemp, backgroundVideoPath2)
            .setCrop(
            rect
        ).setScale(Size2(width, height)).build().transcode().subscribe({
            latch.countDown()
        }, {
            latch.countDown()
        })
        try {
            latch.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    private fun addTransitionClip(
        backgroundVideoPath: String,
        destVideo: String,
        photoFile: String
    ) {

        // The clip is registered in mTransitionBean before its file is written, and any old file
        // at the target is deleted first. Sources the preview cannot play adaptively are
        // transcoded; the others are copied as they are.
        val backgroundVideoPath2 = backgroundVideoPath + destVideo
        val transitionVideo = VideoUIInfoConfig()
        transitionVideo.filePath = destVideo
        mTransitionBean.videos.add(transitionVideo)
        mTransitionBean.count = mTransitionBean.videos.size
        FileUtil3.deleteFile(backgroundVideoPath2)
        if (!checkAdaptivePlayback(photoFile)) {
            Logger.warn("MusicPhotoAlbumEditActivity","Before transcode")
            transcodeVideo(photoFile, backgroundVideoPath2)
            Logger.warn("MusicPhotoAlbumEditActivity","After transcode")
        } else {
            FileUtil3.copyFile(photoFile, backgroundVideoPath2)
        }
    }

    /**
     * 有些文件需要计算来得到最终的crop rect来辅助分屏
     */
    private fun computeClipRect(
        index: Int,
        backgroundVideoPath: String,
        destVideo: String,
        width: Int,
        height: Int
    ) {
        // Size is read before any crop and swapped for rotation 90 or 270, so a 1920x1080 file
        // rotated 90 counts as 1080x1920. Clip 0 is cropped to the fit rect and scaled, and its
        // source rect stays the whole frame; later clips keep their files and record the fit rect.
        val destVideoPath = backgroundVideoPath + destVideo
        val entity =
            VideoProcessor.getVideoInfo(destVideoPath, false)
        if (entity == null) return
        var outWidth = entity.width
        var outHeight = entity.height
        if (entity.rotation == 90 || entity.rotation == 270) {
            val tmp = outWidth
            outWidth = outHeight
            outHeight = tmp
        }
        val desRect = VideoUtils.calcFitRect(
            outWidth.toFloat(),
            outHeight.toFloat(),
            width.toFloat(),
            height.toFloat()
        )
        var sourceRect = VideoConfig.GLRect(
            0.0,
            0.0,
            outWidth.toDouble(),
            outHeight.toDouble()
        )
        if (index == 0) {
            cropVideo(
                destVideoPath,
                destVideoPath,
                Rect(
                    desRect.left.toInt(), desRect.top.toInt(),
                    desRect.right.toInt(), desRect.bottom.toInt()
                ),
                width,
                height
            )
        } else {
            sourceRect = desRect
        }
        // The rectangle is normalized and flipped vertically: for clip 0 the whole frame (0, 0, w,
        // h) becomes (0, 1, 1, 0).
        mTransitionBean.cliprects.add(
            VideoTransitionBean.GLRect(
                sourceRect.left / outWidth,
                sourceRect.bottom / outHeight,
                sourceRect.right / outWidth,
                sourceRect.top / outHeight
            )
        )
    }

    private fun writeTransitionConfig(
        transitionBean: VideoTransitionBean,
        effectFile: String
    ) {
        // The file's videoConfig is replaced by the bean's JSON and the file is rewritten in
        // place.
        val uiConfig = FileUtil3.readFileToString(effectFile)
        val jsonObject = JSONObject(uiConfig)
        jsonObject.optJSONObject("videoConfig")
        jsonObject.put("videoConfig", JSONObject(transitionBean.json))
        FileUtil3.writeStringToFile(jsonObject.toString(), effectFile)
    }

    /**
     * Posts the check to the main thread and blocks until it runs, so it must be called from a
     * worker thread; on the main thread the wait would never end.
     */
    private fun checkAdaptivePlayback(filepath: String): Boolean {
        val arr = booleanArrayOf(false)
        val latch = CountDownLatch(1)
        YYTaskExecutor.postToMainThread(Runnable {
            arr[0] = previewFragment.videoView.supportAdaptivePlayback(filepath)
            latch.countDown()
        })
        try {
            latch.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return arr[0]
    }

    private fun hasUiInfoFile(photoFile: String): Boolean {
        return FileUtil3.checkIfFileExists(photoFile + File.separator + "uiinfo.conf")
    }

    /**
     * Runs on a worker thread, because startMaterial is posted through YYTaskExecutor.execute. It
     * may block for a long time on file copies, transcodes and latches. The transition clips kept
     * for this material become the current ones. If the work directory for this material already
     * exists, it only restores backups and checks for uiinfo.conf. Otherwise it unzips the
     * material and fills its media slots from the user's photos. It returns false when
     * uiinfo.conf is absent.
     */
    private fun prepareMaterial(item: MaterialItem): Boolean {
        val materialDir = getMaterialDir(item);
        val materialFileExists = File(materialDir).exists();
        val uiconfigFilePath = "$materialDir${File.separator}uiinfo.conf"
        // Reuses the bean already filled for this folder, or stores a new one, before the early
        // return below.
        mTransitionBean = transitionBeans.getOrPut(materialDir) { VideoTransitionBean() }
        if (materialFileExists) {
            // For a folder that already exists, the song and lyric backups made by
            // replaceMusicFile and onActivityResult are copied back and deleted, so a re-picked
            // material starts from its original music.
            for (inputBean in item.input_list) {
                if (inputBean.type == "music") {
                    val bgMusicPath = "$materialDir${inputBean.path}"
                    if (FileUtil3.checkIfFileExists("${bgMusicPath}_BACKUP")) {
                        //恢复为原来的音乐文件
                        FileUtil3.copyFile("${bgMusicPath}_BACKUP", bgMusicPath)
                        FileUtil3.deleteFile("${bgMusicPath}_BACKUP");
                    }
                    val bgMusicLyricPath = "$materialDir${inputBean.path}.oflrc"
                    if (FileUtil3.checkIfFileExists("${bgMusicLyricPath}_BACKUP")) {
                        //恢复为原来的歌词文件
                        FileUtil3.copyFile("${bgMusicLyricPath}_BACKUP", bgMusicLyricPath)
                        FileUtil3.deleteFile("${bgMusicLyricPath}_BACKUP");
                    }
                    break
                }
            }
            if (!hasUiInfoFile(materialDir)) {
                YYTaskExecutor.postToMainThread {
                    showInvalidEffectMessage()
                }
                return false
            }

            return true
        }
        // First use of this material in the session: it is unzipped and the previous transition
        // data is cleared before new clips are added.
        FileUtil3.unzip(item.resourcePath(), materialDir)
        if (!hasUiInfoFile(materialDir)) {
            YYTaskExecutor.postToMainThread {
                showInvalidEffectError()
            }
            return false
        }
        mTransitionBean.clear()
        val workPath = getMaterialDir(item);
        // Items with mediaType 1 fill the "image" and "multi_image" slots, and items with
        // mediaType 2 fill the "multi_video" slots. Counts are passed as (mediaType 2 count,
        // mediaType 1 count), the same order that resolveEffectFile uses.
        val videoList = photos.filter { it.mediaType == 1 }
        val videoList2 = photos.filter { it.mediaType == 2 }

        // When the material has several configurations, the one matching the media counts is
        // copied over uiinfo.conf and parsed again, so later reads of uiinfo.conf see the chosen
        // variant.
        var effectConfig = UIInfoParser(uiconfigFilePath)
        //根据媒体数量选择对应的配置文件
        val hasConfig = effectConfig.hasMultiConfig()
        if (hasConfig) {
            effectConfig.findUiinfoPath(videoList2.size, videoList.size);
            FileUtil3.copyFile(
                "$materialDir${File.separator}${effectConfig.findUiinfoPath(videoList2.size, videoList.size)}",
                uiconfigFilePath
            )
            effectConfig = UIInfoParser(uiconfigFilePath)
        }

        var overlayPic: String
        val relaceVideoPathList = ArrayList<String>()
        val replaceVideoPathList2 = ArrayList<String>()
        var srcIndex = 0
        var srcVideoIndex = 0
        for (inputBean in item.input_list) {
            // srcIndex counts only mediaType 1 items used so far; the loop ends once it reaches
            // the total media count.
            if (srcIndex >= photos.size) {
                break
            }
            if (inputBean.type == "image" && srcIndex < videoList.size) {
                overlayPic = videoList[srcIndex].resizeInfo.path
                val photoFile = workPath + inputBean.path;
                // When the effect needs EXIF data, it is read once per source and cached on the
                // media info, then written as a .exif record beside the slot file.
                if (effectConfig.needExif) {

                    if (videoList[srcIndex].resizeInfo.exif == null) {
                        videoList[srcIndex].resizeInfo.exif =
                            ImageExifUtils.getInstance().readExif(videoList[srcIndex].resizeInfo.path, true)
                    }

                    val exifPath = "$photoFile.exif"
                    val exifFile = File(exifPath)
                    ImageExifUtils.getInstance().writeExifRecord(
                        videoList[srcIndex].resizeInfo.exif,
                        inputBean.path,
                        exifFile.parentFile.absolutePath,
                        exifFile.name
                    )
                }
                FileUtil3.copyFile(overlayPic, photoFile)
                srcIndex += 1
            } else if (inputBean.type == "multi_image") {
                for (multiBean in inputBean.multiPath) {
                    if (srcIndex >= videoList.size) break;
                    overlayPic = videoList[srcIndex].resizeInfo.path
                    var photoFile = workPath + multiBean.path;
                    if (effectConfig.needExif) {

                        if (videoList[srcIndex].resizeInfo.exif == null) {
                            videoList[srcIndex].resizeInfo.exif =
                                ImageExifUtils.getInstance().readExif(videoList[srcIndex].resizeInfo.path, true)
                        }
                        val exifPath = "$photoFile.exif"
                        val exifFile = File(exifPath)
                        ImageExifUtils.getInstance().writeExifRecord(
                            videoList[srcIndex].resizeInfo.exif,
                            multiBean.path,
                            exifFile.parentFile.absolutePath,
                            exifFile.name
                        )
                    }
                    //检测素材中的媒体类型和源文件的媒体类型是否相同
                    val overlayPicFile=File(overlayPic)
                    val photoFileFile=File(photoFile)
                    // If the user's file has another extension than the slot, the copy keeps the
                    // user's extension and the old and new relative paths are recorded. For
                    // example slot img/0.jpg with a .png source becomes img/0.png, and the effect
                    // file is updated after the loop.
                    if (overlayPicFile.extension != photoFileFile.extension) {

                        photoFile = photoFile.replace(
                            photoFileFile.extension,
                            overlayPicFile.extension
                        );
                        relaceVideoPathList.add(multiBean.path);
                        replaceVideoPathList2.add(
                            multiBean.path.replace(
                                photoFileFile.extension,
                                overlayPicFile.extension
                            )
                        );
                    }
                    FileUtil3.copyFile(overlayPic, photoFile);
                    srcIndex += 1
                }
            } else if (inputBean.type == "multi_video") {
                for (multiBean in inputBean.multiPath) {
                    if (srcVideoIndex >= videoList2.size) break;
                    overlayPic = videoList2[srcVideoIndex].resizeInfo.path
                    // Each multi_video sub-slot takes the next mediaType 2 item as a transition
                    // clip, until either runs out.
                    addTransitionClip(workPath, multiBean.path, overlayPic)

                    srcVideoIndex += 1
                }
            } else if (inputBean.type== "smart_video") {
                // Segment times are read in seconds and stored in milliseconds, for example 2.5
                // becomes 2500. Every media path, of both types, is passed to the clip task, and
                // the thread blocks until success, error or completion counts the latch down;
                // extra countdowns have no effect.
                val clipFile =workPath + inputBean.segmentRelativePath;
                if (FileUtil3.checkIfFileExists(clipFile)) {
                    val segmentStr =FileUtil3.readFileToString(clipFile)
                    val segmentJson = JSONObject(segmentStr)
                    val segments = segmentJson.optJSONArray("segments")
                    if (segments != null && segments.length() > 0) {
                        val clipList = ArrayList<Long>()
                        for (i in 0 until segments.length()) {
                            clipList.add((segments.optDouble(i) * 1000).toLong())
                        }
                        val imageList = ArrayList<String>()
                        for (photo in photos) {
                            imageList.add(photo.getResizeInfo().path)
                        }
                        val clipConfig = SmartClipConfig.Builder().setInputList(imageList)
                            .setClipList(clipList).setEnableDecorder(true)
                            .setRemoveAudio(true).build()
                        Logger.warn("MusicPhotoAlbumEditActivity","Before clip");
                        val clipTask = SmartClipVideoTask(this)
                        val latch = CountDownLatch(1);
                        val single =
                            clipTask.clipVideos(clipConfig, inputBean, workPath)!!
                        single.observeOn(Schedulers.io()).subscribe({ infoList: ArrayList<ClipVideoInfo>? ->
                            setupClipResult(
                                infoList as ArrayList<ClipVideoInfo>, workPath, inputBean, uiconfigFilePath, latch
                            )
                        }, { _: Throwable? ->
                            latch.countDown()
                        }) { latch.countDown() }
                        latch.await()
                    }

                }
            }
        }
        // The effect file is rewritten only when extension changes were recorded and both path
        // lists have the same length.
        if (relaceVideoPathList.size > 0 && relaceVideoPathList.size == replaceVideoPathList2.size) {
            val inputBeanPathList = relaceVideoPathList
            val filterPathList = replaceVideoPathList2
            val effectFile = "$workPath${File.separator}${resolveEffectFile(item, effectConfig)}"
            replacePathsInFile(effectFile, inputBeanPathList, filterPathList)
        }
        return true
    }

    private fun showInvalidEffectError() {
        ToastHelper.showToastResource(
            R.string.music_album_not_valid_effect
        )
    }

    private fun showInvalidEffectMessage() {
        ToastHelper.showToastResource(
            R.string.music_album_not_valid_effect
        )
    }

    private fun cleanOldWorkDirs() {
        val albumEditDir = File(localAlbumEditDir)
        if (albumEditDir.exists()) {
            val workDir = File(workDirectory)
            val files = albumEditDir.listFiles()
            for (file in files) {
                // Every other folder under the album-edit cache is deleted; the current one is
                // matched by its timestamp name.
                if (file.isDirectory && file.name != workDir.name) {
                    FileUtil3.deleteDir(file.absolutePath, true)
                }
            }
        }
    }

    private fun allPermissionsGranted(grantResults: IntArray): Boolean {
        // An empty result array, as returned when a request is interrupted, counts as not granted.
        if (grantResults.isNotEmpty()) {
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
        } else {
            return false
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 11) {
            allPermissionsGranted(grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // The background colour is set again each time the activity resumes.
        previewFragment.setVideoBackgroundColor(Color.parseColor("#0E0E0E"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Subscriptions, the dialog and any running export are released here, after the superclass
        // has run its own teardown.
        SlyBridge.unsubscribe(this)
        switchDisposables.dispose()
        dismissLoadingDialog()
        exportVideoHandle.cancelAll()
    }
}
