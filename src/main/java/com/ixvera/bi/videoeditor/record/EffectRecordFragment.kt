/*
 * Runs the camera capture screen: it drives a NewVideoRecord through preview, optional countdown,
 * recording or a single photo snapshot, and reports each finished segment through
 * EffectRecordListener. State lives in an activity-scoped EffectRecordModel, and LiveData
 * observers in initData turn its record state, durations, snapshots and current camera info into
 * UI and recorder changes. Recorder callbacks (progress, snapshot, stop, face status, camera open)
 * arrive on other threads and are funnelled through messageHandler or runOnUiThread to the main
 * thread. onViewCreated must run initData, then setupRecorder, then bindViewListeners, and
 * onDestroy detaches every listener before releasing the recorder.
 */
package com.ixvera.bi.videoeditor.record

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.ixtebex.lang.utils.TaskExecutor
import com.dralavo.commonutil.util.PrefUtil
import com.alrabex.api.config.AspectRatioType
import com.alrabex.api.config.ResolutionType
import com.alrabex.api.videorecord.CameraDataUtils.CameraFacing
import com.alrabex.api.videorecord.IAudioRecordListener
import com.alrabex.api.videorecord.IPreviewSnapshotListener
import com.alrabex.api.videorecord.IVideoPreviewListener
import com.alrabex.api.videorecord.IVideoRecordListener
import com.alrabex.api.videorecord.MediaRecordErrorListener
import com.alrabex.api.videorecord.NewVideoRecord
import com.alrabex.facedetection.IFaceDetectionListener
import com.alrabex.gpuimagefilter.filter.MaskVideoFilter
import com.alrabex.gpuimagefilter.filter.RecordFilterSessionWrapper
import com.alrabex.gpuimagefilter.utils.FilterIds
import com.alrabex.gpuimagefilter.utils.FilterOptionKeys
import com.alrabex.mediarecord.VideoRecordException
import com.alrabex.toolbox.camera.core.CameraFacingInfo as CameraPreviewInfo
import com.alrabex.toolbox.camera.core.ICameraEventCallback
import com.ixvera.bi.videoeditor.R
import com.ixvera.bi.videoeditor.bean.EffectConfigBean
import com.ixvera.bi.videoeditor.bean.VideoEditBean
import com.ixvera.bi.videoeditor.bean.VideoEditOptions
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices
import com.ixvera.bi.videoeditor.orangefilter.FilterEvent
import com.ixvera.bi.videoeditor.pojo.InputBean
import com.ixvera.bi.videoeditor.pojo.uiinfo.UIInfoConf
import com.ixvera.bi.videoeditor.pojo.uiinfo.VideoEffectConfig
import com.ixvera.bi.videoeditor.record.ui.EffectRecordButton
import com.ixvera.bi.videoeditor.record.ui.RecordSnapshotAdapter
import com.ixvera.bi.videoeditor.record.ui.RecordTips
import com.ixvera.bi.videoeditor.record.ui.ScaleVideoSurfaceView
import com.ixvera.bi.videoeditor.util.EffectParser
import com.ixvera.framework.util.RequestPermissionHelper
import com.vi.utils.PermissionUtils as VePermissionUtils
import com.ixvera.bi.videoeditor.utils.ClickUtils
import com.ixvera.bi.videoeditor.utils.FileUtils2
import com.ixvera.bi.videoeditor.widget.CameraFocusAnimatorView
import com.ixvera.bi.videoeditor.widget.VeCommonLoadingDialog
import flags.FeatureFlags
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import logging.Logger
import tv.athena.util.RuntimeInfo
import tv.athena.util.common.FileUtils
import tv.athena.util.common.ScreenUtils
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToLong

/**
 * Serves as the listener for audio, recording, snapshot, error, face-detection and camera events
 * of the same NewVideoRecord, and as the click handler for its own buttons.
 */
class EffectRecordFragment : Fragment(),
    IAudioRecordListener,
    IVideoRecordListener,
    IPreviewSnapshotListener,
    MediaRecordErrorListener,
    IFaceDetectionListener,
    ICameraEventCallback,
    View.OnClickListener {

    companion object {
        private const val TAG: String = "EffectRecordFragment"
    }

    /**
     * Created in setupRecorder and used by almost every callback, so nothing here may touch it
     * before onViewCreated has run setupRecorder.
     */
    private lateinit var videoRecord: NewVideoRecord
    private lateinit var mModel: EffectRecordModel
    private lateinit var loadingDialog: VeCommonLoadingDialog
    /**
     * Makes onDestroy tear the recorder down only once, even if it is called again.
     */
    private var released: Boolean = false
    /**
     * Stays false until the first onResume, which lets onResume skip videoRecord.onResume on the
     * first pass and stops the cameraInfoLive observer from applying the effect a second time
     * right after setupRecorder did.
     */
    private var resumedOnce: Boolean = false
    /**
     * Set when the preview reports onStart and cleared by the preview timeout message.
     */
    private var previewStarted: Boolean = false
    /**
     * When true at preview start, the record button is clicked automatically so a pending request
     * still begins once the camera is ready.
     */
    private var startRecordPending: Boolean = false
    private var progressDisposable: Disposable? = null
    private var timerDisposable: Disposable? = null
    /**
     * Set as soon as a capture is requested, before any countdown, so further record-button clicks
     * are ignored; cleared when the countdown is undone, a segment completes, a photo finishes or
     * the fragment resumes mid-state.
     */
    private val recording: AtomicBoolean = AtomicBoolean()
    /**
     * The defaults are replaced in setupRecorder and in the cameraInfoLive observer by the camera
     * info size, the screen size, or 540x960 when either side is zero.
     */
    private var outputWidth: Int = 544
    private var outputHeight: Int = 960
    /**
     * Filter created lazily by applyEffect; once set it is reused for every later effect, filter
     * event and mask-video callback.
     */
    private var filterId: Int = FilterIds.NO_ID
    /**
     * Filter kind passed to addFilter, chosen from the effect's uiinfo.conf: 22 for MERGED_VIDEO,
     * 20 for VIDEO_LIST, 8 otherwise; startRecording checks it for 22.
     */
    private var filterType: Int = 8
    var selectedId: String = "0"
    /**
     * Highest progress seen for the segment; progress messages may only raise it, never lower it.
     */
    private var progress: Float = 0.0f
    private lateinit var snapshotAdapter: RecordSnapshotAdapter
    var recordListener: EffectRecordListener? = null

    private var sourceFrom: String = ""

    fun setSourceFrom(sourceFrom: String) {
        this.sourceFrom = sourceFrom
    }
    /**
     * Time of the last accepted face status, used to throttle face-hint toggles to one per 200 ms.
     */
    private var lastFaceStatusTime: Long = 0L
    /**
     * Incremented each time a mask-video filter becomes prepared and passed into its filter
     * config.
     */
    private var snapshotCount: Int = 0
    /**
     * Last camera opened, as reported by onCameraOpenSuccess; FacingUnknown means no camera has
     * opened yet.
     */
    private var cameraFacing: CameraFacing = CameraFacing.FacingUnknown

    // 0: preview timeout, 1/2: show/hide face hint, 3: progress update, 4: filter event
    private val messageHandler: Handler = Handler(
        Looper.getMainLooper(),
        object : Handler.Callback {
            // Runs on the main looper, so view, dialog and filter updates from background
            // callbacks are safe to make here; unknown codes are consumed and ignored.
            override fun handleMessage(msg: Message): Boolean = when (msg.what) {
                0 -> {
                    loadingDialog.hide()
                    previewStarted = false
                    VideoEditorServices.getInstance().getToast().text(R.string.video_editor_can_not_open_camera)
                    activity?.finish()
                    true
                }
                1 -> {
                    view?.findViewById<View>(R.id.effect_record_face_detect)?.setVisibility(View.VISIBLE)
                    true
                }
                2 -> {
                    view?.findViewById<View>(R.id.effect_record_face_detect)?.setVisibility(View.INVISIBLE)
                    true
                }
                3 -> {
                    // arg1 carries progress in thousandths, so arg1 = 1500 gives 1.5; taking the
                    // maximum lets fake and real progress messages interleave without the bar
                    // moving backwards.
                    progress = maxOf<Float>(progress, msg.arg1.toFloat() / 1000.0f)
                    mModel.updateProgress(progress)
                    Logger.warn(TAG, "current progress = $progress")
                    true
                }
                4 -> {
                    // Wraps the event type in a FilterEvent JSON message and sends it into the
                    // current filter's config; if no filter has been added yet the update goes to
                    // FilterIds.NO_ID.
                    val option: MutableMap<String, String> = HashMap<String, String>()
                    val ofEvent: FilterEvent = FilterEvent()
                    ofEvent.eventType = msg.arg1
                    option[FilterOptionKeys.KEY_FILTER_MESSAGE] = ofEvent.json()
                    val filterArg: MutableMap<Int, Any> = HashMap<Int, Any>()
                    filterArg[8] = option
                    videoRecord.recordFilterSessionWrapper?.updateFilterConf(filterId, filterArg)
                    true
                }
                else -> true
            }
        },
    )

    /**
     * Unpacks the bundled template filter archive into the app's files directory the first time it
     * is needed; if the directory already exists it is left alone.
     */
    private fun ensureTemplateFilter() {
        if (!FileUtils.isFileExists(getTemplateDir())) {
            FileUtils2.unzipAsset(context, "template_filter.zip", getTemplateDir())
        }
    }

    /**
     * A null camera info counts as video capture, so the microphone permission is then requested
     * together with camera and storage; photo capture leaves out RECORD_AUDIO.
     */
    private fun requestCameraPermissions() {
        if (mModel.currentCameraInfo?.isTakeVideo() ?: true) VePermissionUtils.permission(
            true,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
        ).callback(
            object : VePermissionUtils.FullCallback {
                // The manual settings dialog appears only when some permission was permanently
                // refused, or when that list is null; otherwise a denial does nothing.
                override fun onDenied(denied: MutableList<String?>?, neverAsk: MutableList<String?>?) {
                    if (neverAsk?.isNotEmpty() ?: true) RequestPermissionHelper(activity as Activity).showManualSettingsDialog()
                }

                override fun onGranted(granted: MutableList<String?>?) {
                    startCountdownRecording()
                }
            },
        ).request() else VePermissionUtils.permission(
            true,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
        ).callback(
            object : VePermissionUtils.FullCallback {
                override fun onDenied(denied: MutableList<String?>?, neverAsk: MutableList<String?>?) {
                    if (neverAsk?.isNotEmpty() ?: true) RequestPermissionHelper(activity as Activity).showManualSettingsDialog()
                }

                override fun onGranted(granted: MutableList<String?>?) {
                    startCountdownRecording()
                }
            },
        ).request()
    }

    /**
     * Marks the fragment as recording first so that clicks during the countdown cannot start a
     * second capture.
     */
    private fun startCountdownRecording() {
        recording.set(true)
        view?.findViewById<RecordTips>(R.id.effect_record_tips1)?.setVisibility(View.INVISIBLE)
        view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.setVisibility(View.INVISIBLE)

        // A countdown of zero or a missing camera info starts immediately; otherwise a
        // CountdownFragment is shown and recording begins only from its onCountDown callback.
        if ((mModel.currentCameraInfo?.countDown ?: 0) != 0) {
            val countdownFragment: CountdownFragment =
                CountdownFragment.newInstance(mModel.currentCameraInfo?.countDown ?: 1)
            countdownFragment.setCountDownListener(
                object : CountdownFragment.CountDownListener {
                    // The countdown was abandoned: the recording flag is cleared so the button
                    // accepts clicks again, and the overlay fragment is removed.
                    override fun onRestoreUI() {
                        recording.set(false)
                        fragmentManager?.beginTransaction()?.remove(countdownFragment)?.commitAllowingStateLoss()
                    }

                    override fun onCountDown() {
                        startRecording()
                    }
                },
            )
            // commitAllowingStateLoss lets the overlay be added or removed even after the activity
            // state was saved.
            fragmentManager?.beginTransaction()?.add(R.id.effect_record_count_down, countdownFragment)
                ?.commitAllowingStateLoss()
        } else {
            startRecording()
        }
    }

    /**
     * Fills the gaps between recorder progress callbacks with a timer; it starts only when no
     * timer is running, so repeated onProgress calls keep the first timer and its startProgress.
     */
    private fun startFakeProgress(startProgress: Float) {
        if (progressDisposable == null || progressDisposable!!.isDisposed) {
            progress = 0.0f
            // The period scales with camera speed: speed 2 gives round(100 / 2) = 50 ms, speed 0.5
            // gives 200 ms, and a missing speed gives 100 ms.
            progressDisposable = Flowable.interval(
                (100f / (mModel.currentCameraInfo?.speed ?: 1.0f)).roundToLong(),
                TimeUnit.MILLISECONDS,
            ).onBackpressureBuffer()
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : Consumer<Long> {
                        override fun accept(value: Long) {
                            // The timer ends itself as soon as the model is no longer RECORDING
                            // and drops queued progress messages so the bar stops where it is.
                            if (mModel.recordState.value != RecordState.RECORDING) {
                                progressDisposable?.dispose()
                                messageHandler.removeMessages(3)
                                return
                            }
                            val msg: Message = Message()
                            msg.what = 3
                            // Each tick adds 100 thousandths to the starting point: with
                            // startProgress 0.3, tick 0 sends 400 (0.4) and tick 4 sends 800
                            // (0.8).
                            msg.arg1 = ((value + 1L) * 100L + startProgress * 1000).toInt()
                            messageHandler.sendMessage(msg)
                            Logger.warn(TAG, "fake progress = ${value * 100L}")
                        }
                    },
                    Consumer<Throwable> { it.printStackTrace() },
                )
        }
    }

    /**
     * Recorder callbacks can arrive on other threads, so the call reposts itself to the main
     * looper before sending the finish filter event and passing the temp index and current video
     * path (null if the index is out of range) to the listener.
     */
    private fun notifyRecordFinished() {
        if (Looper.myLooper() != messageHandler.looper) {
            messageHandler.post { notifyRecordFinished() }
        } else {
            sendFilterMessage(FilterEvent.EVENT_RECORD_FINISH)
            recordListener?.onRecordFinished(
                mModel.tempIndex,
                mModel.videoList.value?.getOrNull(mModel.currentIndex),
            )
        }
    }

    /**
     * Record-button clicks go through permissions and the countdown; its cancel action only asks
     * the model to finish, and the recordState observer then stops the recorder.
     */
    private fun bindViewListeners() {
        view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.effect_record_cancel_text)?.setOnClickListener(this)
        requireView().findViewById<RecordTips>(R.id.effect_record_tips1).setOnClickListener(this)
        view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.effect_record_back_button)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.setOnClickListener(this)
        view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.pressListener =
            object : EffectRecordButton.IRecordPressListener {
                override fun onClick() {
                    // Ignored while a capture is already under way, including during the
                    // countdown.
                    if (!recording.get()) requestCameraPermissions()
                }

                override fun onCacnel() {
                    mModel.finishRecording()
                }
            }
        view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.setVideoViewListener(
            object : ScaleVideoSurfaceView.IVideoViewGestureListener {
                // Double-tap switches cameras only when the camera info allows switching and the
                // input type is "open_camera".
                override fun onDoubleTap(e: MotionEvent?) {
                    if (mModel.currentCameraInfo?.switchCamera ?: false &&
                        mModel.inputBean?.type.equals("open_camera")
                    ) videoRecord.switchCamera()
                }

                // Maps the gesture scale onto the camera zoom range: with maxZoom 60 and scale 0.5
                // the zoom becomes 30; a maxZoom of 0 means zoom is unavailable and the gesture is
                // ignored.
                override fun onScale(scaleValue: Float) {
                    val zoom: Int = videoRecord.maxZoom
                    if (zoom == 0) return
                    videoRecord.setZoom((scaleValue * zoom).toInt())
                }

                // Focuses and meters at the tapped point, then moves the focus animation view so
                // it is centred there: a tap at (300, 500) with a 100x100 view gives margins 250
                // and 450.
                override fun onSingleTapConfirmed(e: MotionEvent?) {
                    if (e == null) return
                    videoRecord.focusAndMetering(e.x, e.y, false)
                    val focusView: CameraFocusAnimatorView? =
                        view?.findViewById<CameraFocusAnimatorView>(R.id.effect_record_focus_view)
                    if (focusView != null) {
                        val marginLayoutParams: ViewGroup.MarginLayoutParams? =
                            focusView.layoutParams as ViewGroup.MarginLayoutParams?
                        if (marginLayoutParams != null) {
                            marginLayoutParams.setMargins(
                                e.x.toInt() - focusView.width / 2,
                                e.y.toInt() - focusView.height / 2,
                                0,
                                0,
                            )
                            focusView.layoutParams = marginLayoutParams
                            focusView.startFocusAnimation()
                        }
                    }
                }
            },
        )
    }

    /**
     * Builds and configures the recorder and then starts the preview; a loading dialog stays up
     * until the preview starts, the camera opens or fails, or the preview times out.
     */
    private fun setupRecorder() {
        view?.findViewById<SurfaceView>(R.id.effect_record_surfaceview)?.setZOrderOnTop(true)
        view?.findViewById<SurfaceView>(R.id.effect_record_surfaceview)?.setZOrderMediaOverlay(true)
        // The first tip is shown only on the first "open_camera" session: the preference is
        // cleared right away, and the tip hides itself after three seconds.
        if (PrefUtil.getBoolean("sharedpref_show_tips1", true) &&
            mModel.inputBean?.type.equals("open_camera")
        ) {
            PrefUtil.putBoolean("sharedpref_show_tips1", false)
            requireView().findViewById<RecordTips>(R.id.effect_record_tips1)
                .setText(getString(R.string.video_editor_click_to_shot))
            requireView().findViewById<RecordTips>(R.id.effect_record_tips1).setVisibility(View.VISIBLE)
            timerDisposable?.dispose()
            timerDisposable = Flowable.timer(3L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : Consumer<Long> {
                        override fun accept(t: Long) {
                            requireView().findViewById<RecordTips>(R.id.effect_record_tips1)
                                .setVisibility(View.INVISIBLE)
                            timerDisposable?.dispose()
                        }
                    },
                )
        }
        // Hidden again by the preview onStart, either camera-open callback, the preview timeout or
        // a preview start failure.
        loadingDialog = VeCommonLoadingDialog()
        activity?.let { loadingDialog.show3(it, "EffectRecord Dialog") }
        videoRecord = NewVideoRecord(
            context,
            view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview),
            ResolutionType.R540P,
        )
        // A missing camera info falls back to the screen size, and a zero side falls back to
        // 540x960; for example, an info of 0x1280 becomes 540x960.
        outputWidth = mModel.currentCameraInfo?.outputWidth ?: ScreenUtils.getScreenWidth()
        outputHeight = mModel.currentCameraInfo?.outputHeight ?: ScreenUtils.getScreenHeight()
        if (outputWidth == 0 || outputHeight == 0) {
            outputWidth = 540
            outputHeight = 960
        }
        videoRecord.resetOutputSize()
        // The size is applied unless the camera info gives a zero side; a null camera info counts
        // as non-zero here, so the screen size is applied.
        if (mModel.currentCameraInfo?.outputWidth != 0 && mModel.currentCameraInfo?.outputHeight != 0) videoRecord.setOutputSize(
            outputWidth,
            outputHeight,
        )
        videoRecord.setAspectRatio(AspectRatioType.ASPECT_RATIO_OTHER, 0, 0)
        videoRecord.setRecordListener(this@EffectRecordFragment)
        videoRecord.setAudioRecordListener(this@EffectRecordFragment)
        videoRecord.setPreviewSnapshotListener(this@EffectRecordFragment)
        videoRecord.setMediaRecordErrorListener(this@EffectRecordFragment)
        videoRecord.setFaceDetectionListener(this@EffectRecordFragment)
        videoRecord.setCameraEventCallback(this@EffectRecordFragment)
        videoRecord.setTakeVideo(mModel.isMp4OrGif())
        videoRecord.setYyVersion(ClickUtils.getYyVersion())
        // For video or GIF the button's full scale is the configured record duration (1000 when it
        // is missing), matching the divisor the durationList observer uses; photos use 1000.
        if (mModel.isMp4OrGif()) view?.findViewById<EffectRecordButton>(R.id.effect_record_button)
            ?.max = mModel.currentCameraInfo?.recordDuration?.toFloat() ?: 1000.0f else view?.findViewById<EffectRecordButton>(
            R.id.effect_record_button,
        )?.max = 1000.0f
        // The front camera is the default unless the camera info sets frontCamera to false.
        if (mModel.currentCameraInfo?.frontCamera ?: true) {
            videoRecord.setCameraFacing(CameraFacing.FacingFront)
        } else {
            videoRecord.setCameraFacing(CameraFacing.FacingBack)
        }

        if (mModel.currentCameraInfo?.switchCamera ?: false) {
            view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.setVisibility(View.VISIBLE)
        } else {
            view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.setVisibility(View.INVISIBLE)
        }
        // The recorder takes the inverse of the configured speed, so speed 2 records at 0.5 and a
        // missing speed at 1.
        videoRecord.setRecordSpeed(1.0f / (mModel.currentCameraInfo?.speed ?: 1.0f))
        applyEffect()
        FeatureFlags.refresh()
        FeatureFlags.setEnabled(true)
        startPreview()
    }

    /**
     * Called when the model reaches FINISH: after stopping, a video or GIF segment that the model
     * has not marked finished gets a shadow snapshot, which onScreenSnapshot stores as a shadow
     * because the state is no longer RECORDING.
     */
    private fun finishRecording() {
        videoRecord.stopRecord()
        // The progress timer and any queued progress messages are dropped after this so the bar
        // does not keep moving after the stop.
        if (mModel.isMp4OrGif() && !mModel.isFinished) {
            videoRecord.takePreviewSnapshot(mModel.createShadowPath(), outputWidth, outputHeight, 0, 100, false)
        }
        progressDisposable?.dispose()
        messageHandler.removeMessages(3)
    }

    /**
     * Goes through messageHandler so the filter config is always updated on the main thread,
     * whichever thread raised the event.
     */
    private fun sendFilterMessage(type: Int) {
        val msg: Message = Message()
        msg.what = 4
        msg.arg1 = type
        messageHandler.sendMessage(msg)
    }

    /**
     * Video or GIF capture starts the recorder and then takes a first-frame snapshot; photo
     * capture only takes that snapshot, and onScreenSnapshot completes the photo.
     */
    private fun startRecording() {
        if (mModel.isMp4OrGif()) {
            videoRecord.setOutputPath(mModel.createVideoPath())
            // For a type-22 filter, starting is postponed until the mask-video filter reports
            // onPrepared, which then updates the filter, starts recording and takes the
            // first-frame snapshot itself.
            if (filterId != FilterIds.NO_ID && filterType == 22) {
                videoRecord.recordFilterSessionWrapper.setMaskVideoEventCallBack(
                    filterId,
                    object : MaskVideoFilter.MaskVideoEventCallBack {
                        override fun onPrepared() {
                            val config: MutableMap<Int, Any> = HashMap<Int, Any>()
                            config[64] = 0
                            config[32] = 1
                            config[128] = snapshotCount++
                            videoRecord.recordFilterSessionWrapper.updateFilterConf(filterId, config)
                            videoRecord.setMusicStartPosition(0)
                            videoRecord.startRecord()
                            videoRecord.takePreviewSnapshot(
                                mModel.createFirstFramePath(),
                                outputWidth,
                                outputHeight,
                                0,
                                100,
                                false,
                            )
                            sendFilterMessage(FilterEvent.EVENT_RECORD_START)
                        }
                    },
                )
                // Returning here keeps the shared first-frame snapshot below from running a second
                // time before the filter is ready.
                return
            }
            videoRecord.setMusicStartPosition(0)
            videoRecord.startRecord()
            sendFilterMessage(FilterEvent.EVENT_RECORD_START)
        }
        videoRecord.takePreviewSnapshot(mModel.createFirstFramePath(), outputWidth, outputHeight, 0, 100, false)
    }

    /**
     * Resolves the effect file, reads uiinfo.conf from the same folder to choose the filter kind
     * and options, and loads the effect into the record filter; a missing file only logs a
     * warning.
     */
    private fun applyEffect() {
        val recordFilter: RecordFilterSessionWrapper = videoRecord.recordFilterSessionWrapper
        // The literal "NORMAL_EFFECT" selects the bundled default effect, unpacking the template
        // first; any other value is resolved through VideoEditOptions.getResAbsolutePath.
        val effectPath: String? =
            if (mModel.currentCameraInfo?.effectPath.equals("NORMAL_EFFECT")) {
                ensureTemplateFilter()
                getDefaultEffectPath()
            } else VideoEditOptions.getResAbsolutePath(
                mModel.backgroundMusicPath,
                mModel.currentCameraInfo?.effectPath,
            )
        if (effectPath != null && FileUtils.isFileExists(effectPath)) {
            Logger.debug(TAG, "record effect path is $effectPath")
            val parent: String = getParentPath(effectPath)
            // A missing or unreadable uiinfo.conf is ignored, leaving conf null, the type null and
            // the filter kind at 8.
            var conf: UIInfoConf? = null
            try {
                conf = UIInfoConf.fromFile(File("$parent/uiinfo.conf"))
            } catch (e: Exception) {
            }

            val type: VideoEditBean.VideoType? = conf?.let { EffectParser.getVideoType(it.videoConfig) }
            val option: MutableMap<Int, Any> = HashMap<Int, Any>()
            filterType = 8
            when (type) {
                VideoEditBean.VideoType.MERGED_VIDEO -> filterType = 22
                VideoEditBean.VideoType.VIDEO_LIST -> {
                    filterType = 20
                    val videoList: List<VideoEffectConfig>? =
                        conf?.let { EffectParser.getVideoConfigList(it.videoConfig) }
                    if (videoList != null) {
                        // Each clip path in the list is relative to the effect folder, so the
                        // folder is prepended before the list is serialised to JSON for the
                        // filter.
                        for (item in videoList) item.videoPath = "$parent${File.separator}${item.videoPath}"
                        option[64] = Gson().toJson(videoList)
                    }
                }
                else -> {}
            }
            // The filter is added only once; later calls reuse the id, so a different filter kind
            // chosen later does not create a new filter.
            if (filterId == FilterIds.NO_ID) filterId = recordFilter.addFilter(filterType, "-1")
            Logger.debug(TAG, "filterID is $filterId")
            if (option[1] != null && option[1] == effectPath) return
            option[1] = effectPath
            recordFilter.updateFilterConf(filterId, option)
            // The voice change mode comes from the effect configuration in the effect file's own
            // folder.
            recordFilter.setVoiceChangeMode(EffectConfigBean.beanWithDirectory(File(effectPath).parent).voiceChangeMode)
            sendFilterMessage(FilterEvent.EVENT_EFFECT_LOADED)
            return
        }
        Logger.warn(TAG, "effect path is null or not exist, please check it.")
    }

    /**
     * Every model observer registers on the view lifecycle, and LiveData delivers the first values
     * only once that lifecycle is started, after onViewCreated has also created the recorder.
     */
    private fun initData() {
        // Scoped to the activity, so the model and its segment state are shared with whatever else
        // in that activity reads the same ViewModel.
        mModel = ViewModelProvider(requireActivity()).get(EffectRecordModel::class.java)
        mModel.durationList.observe(
            viewLifecycleOwner,
            object : Observer<ArrayList<Float>?> {
                override fun onChanged(value: ArrayList<Float>?) {
                    // The current segment's duration is turned into a 0–1 button fill: 1500
                    // against a record duration of 3000 gives 0.5; photos divide by 1000.
                    val mill: Float = value?.getOrNull(mModel.currentIndex) ?: 0f
                    Logger.warn(TAG, "progress = $mill")
                    if (mModel.isMp4OrGif()) view?.findViewById<EffectRecordButton>(R.id.effect_record_button)
                        ?.progress = mill / (mModel.currentCameraInfo?.recordDuration?.toFloat() ?: 1000.0f) else view?.findViewById<EffectRecordButton>(
                        R.id.effect_record_button,
                    )?.progress = mill / 1000f
                }
            },
        )
        // Drives the UI from the record state: NONE restores the switch and delete buttons,
        // RECORDING hides navigation during video, and FINISH stops the recorder through
        // finishRecording.
        mModel.recordState.observe(
            viewLifecycleOwner,
            object : Observer<RecordState?> {
                override fun onChanged(value: RecordState?) {
                    // Delete is offered only in NONE and only after the first segment, when
                    // currentIndex is not 0.
                    if (value == RecordState.NONE) {
                        if (mModel.currentCameraInfo?.switchCamera ?: false) {
                            view?.findViewById<ImageView>(R.id.effect_record_switch_camera)
                                ?.setVisibility(View.VISIBLE)
                        }
                        if (mModel.currentIndex != 0) {
                            view?.findViewById<ImageView>(R.id.effect_record_delete_button)
                                ?.setVisibility(View.VISIBLE)
                        } else {
                            view?.findViewById<ImageView>(R.id.effect_record_delete_button)
                                ?.setVisibility(View.INVISIBLE)
                        }
                    } else {
                        view?.findViewById<ImageView>(R.id.effect_record_delete_button)
                            ?.setVisibility(View.INVISIBLE)
                    }
                    // Any state other than RECORDING shows the shadow overlay again, hides the
                    // cancel text and restores the back button and thumbnail list where they
                    // apply.
                    val record: Boolean = value == RecordState.RECORDING
                    requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)
                        .recording = record
                    if (record) {
                        videoRecord.setMusicStartPosition(0)
                        requireView().findViewById<ImageView>(R.id.effect_record_shadow_img)
                            .setVisibility(View.INVISIBLE)
                        if (mModel.inputBean?.type?.equals("open_camera") ?: false && mModel.isMp4OrGif()) {
                            requireView().findViewById<TextView>(R.id.effect_record_cancel_text)
                                .setVisibility(View.VISIBLE)
                        }
                        if (mModel.isMp4OrGif()) {
                            view?.findViewById<ImageView>(R.id.effect_record_switch_camera)
                                ?.setVisibility(View.INVISIBLE)
                            view?.findViewById<ImageView>(R.id.effect_record_back_button)
                                ?.setVisibility(View.INVISIBLE)
                            view?.findViewById<ImageView>(R.id.effect_record_switch_camera)
                                ?.setVisibility(View.INVISIBLE)
                            view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)
                                ?.setVisibility(View.INVISIBLE)
                        }
                    } else {
                        view?.findViewById<ImageView>(R.id.effect_record_shadow_img)
                            ?.setVisibility(View.VISIBLE)
                        view?.findViewById<TextView>(R.id.effect_record_cancel_text)
                            ?.setVisibility(View.INVISIBLE)
                        if (mModel.inputBean?.type.equals("open_camera")) {
                            view?.findViewById<ImageView>(R.id.effect_record_back_button)
                                ?.setVisibility(View.VISIBLE)
                        }
                        if ((mModel.inputBean?.multiCameraInfo?.size ?: 1) > 1) {
                            view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)
                                ?.setVisibility(View.VISIBLE)
                        }
                    }
                    // Entering FINISH marks the button finished and stops the recorder; the
                    // recorder's onStop callback then completes the segment.
                    if (value == RecordState.FINISH) {
                        view?.findViewById<EffectRecordButton>(R.id.effect_record_button)
                            ?.recordFinish = true
                        finishRecording()
                    } else {
                        view?.findViewById<EffectRecordButton>(R.id.effect_record_button)
                            ?.recordFinish = false
                    }
                }
            },
        )
        // A new shadow list updates the onion-skin overlay with its first image, when the camera
        // info enables it, and rebuilds the thumbnail strip.
        mModel.shadowList.observe(
            viewLifecycleOwner,
            object : Observer<ArrayList<String>?> {
                override fun onChanged(value: ArrayList<String>?) {
                    if (mModel.currentCameraInfo != null && mModel.currentCameraInfo!!.enableShadow) Glide.with(this@EffectRecordFragment)
                        .load(value?.getOrNull(0) ?: null)
                        .fitCenter()
                        .into(requireView().findViewById<ImageView>(R.id.effect_record_shadow_img))
                    // Builds one thumbnail per camera info, using the recorded first frame or an
                    // empty string where none exists yet, so the list length always matches
                    // multiCameraInfo.
                    val filePathList: MutableList<String> = ArrayList<String>()
                    mModel.inputBean?.let {
                        it.multiCameraInfo?.let {
                            for (item in it.indices) filePathList.add(
                                mModel.firstFrameList.value?.getOrNull(item) ?: "",
                            )
                        }
                    }
                    snapshotAdapter.setNewData(filePathList)
                    view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)
                        ?.scrollToPosition(snapshotAdapter.selectedPosition)
                }
            },
        )
        // Runs when the model moves to another camera info and reconfigures button mode, camera
        // facing, speed, tips, background music, output size, zoom and effect to match it.
        mModel.cameraInfoLive.observe(
            viewLifecycleOwner,
            object : Observer<InputBean.CameraInfo?> {
                override fun onChanged(value: InputBean.CameraInfo?) {
                    if (mModel.isMp4OrGif()) {
                        view?.findViewById<EffectRecordButton>(R.id.effect_record_button)
                            ?.max = mModel.currentCameraInfo?.recordDuration?.toFloat() ?: 1000.0f
                        view?.findViewById<EffectRecordButton>(R.id.effect_record_button)
                            ?.takeVideo = true
                    } else {
                        view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.max = 1000.0f
                        view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.takeVideo = false
                    }
                    // The camera is switched only when one is already open and faces the wrong
                    // way; while cameraFacing is FacingUnknown, the facing chosen in setupRecorder
                    // still applies.
                    if (mModel.currentCameraInfo?.frontCamera ?: true) {
                        if (cameraFacing != CameraFacing.FacingUnknown && cameraFacing != CameraFacing.FacingFront) {
                            videoRecord.switchCamera()
                        }
                    } else {
                        if (cameraFacing != CameraFacing.FacingUnknown && cameraFacing != CameraFacing.FacingBack) {
                            videoRecord.switchCamera()
                        }
                    }
                    if (mModel.currentCameraInfo?.switchCamera ?: false) {
                        view?.findViewById<ImageView>(R.id.effect_record_switch_camera)
                            ?.setVisibility(View.VISIBLE)
                    } else {
                        view?.findViewById<ImageView>(R.id.effect_record_switch_camera)
                            ?.setVisibility(View.INVISIBLE)
                    }
                    videoRecord.setRecordSpeed(1.0f / (mModel.currentCameraInfo?.speed ?: 1.0f))
                    // The second tip appears once, on the second camera info (index 1) of an
                    // "open_camera" session, hiding the first tip and hiding itself after three
                    // seconds.
                    if (PrefUtil.getBoolean("sharedpref_show_tips2", true) &&
                        mModel.inputBean?.type.equals("open_camera") && mModel.currentIndex == 1
                    ) {
                        PrefUtil.putBoolean("sharedpref_show_tips2", false)
                        view?.findViewById<RecordTips>(R.id.effect_record_tips2)
                            ?.setVisibility(View.VISIBLE)
                        view?.findViewById<RecordTips>(R.id.effect_record_tips1)
                            ?.setVisibility(View.INVISIBLE)
                        timerDisposable = Flowable.timer(3L, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                object : Consumer<Long> {
                                    override fun accept(t: Long) {
                                        view?.findViewById<RecordTips>(R.id.effect_record_tips2)
                                            ?.setVisibility(View.INVISIBLE)
                                        timerDisposable?.dispose()
                                    }
                                },
                            )
                    }
                    videoRecord.clearBackgroundMusic()
                    // Background music is resolved off the main thread; when there is none, audio
                    // recording is switched off, otherwise the music is set and audio recording
                    // switched on.
                    TaskExecutor.execute {
                        if (mModel.resolveBackgroundMusic() == null) videoRecord.setEnableAudioRecord(false) else {
                            videoRecord.setBackgroundMusic(
                                mModel.resolveBackgroundMusic(),
                                0L,
                                -1L,
                                true,
                                0L,
                            )
                            videoRecord.setEnableAudioRecord(true)
                        }
                    }
                    // Recomputes the output size with the same fallbacks as setupRecorder, because
                    // each camera info can ask for a different size.
                    outputWidth = mModel.currentCameraInfo?.outputWidth ?: ScreenUtils.getScreenWidth()
                    outputHeight = mModel.currentCameraInfo?.outputHeight ?: ScreenUtils.getScreenHeight()
                    if (outputWidth == 0 || outputHeight == 0) {
                        outputWidth = 540
                        outputHeight = 960
                    }
                    videoRecord.resetOutputSize()
                    if (mModel.currentCameraInfo?.outputWidth != 0 && mModel.currentCameraInfo?.outputHeight != 0) videoRecord.setOutputSize(
                        outputWidth,
                        outputHeight,
                    )
                    view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.resetScale()
                    if (mModel.currentIndex != 0) {
                        view?.findViewById<ImageView>(R.id.effect_record_delete_button)
                            ?.setVisibility(View.VISIBLE)
                    } else {
                        view?.findViewById<ImageView>(R.id.effect_record_delete_button)
                            ?.setVisibility(View.INVISIBLE)
                    }
                    messageHandler.sendEmptyMessage(2)
                    // Skipped before the first onResume because setupRecorder has already applied
                    // the effect for the initial camera info.
                    if (resumedOnce) applyEffect()
                }
            },
        )
        // Starts the thumbnail adapter with one empty entry per camera info; the shadowList
        // observer later fills in real frame paths.
        val filePathList1: MutableList<String> = ArrayList<String>()
        mModel.inputBean?.let {
            it.multiCameraInfo?.forEach { it1 ->
                filePathList1.add("")
            }
        }
        view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.let {
            it.setHasFixedSize(true)
            snapshotAdapter = RecordSnapshotAdapter(filePathList1)
            it.setAdapter(snapshotAdapter)
            it.setLayoutManager(
                LinearLayoutManager(
                    it.context,
                    LinearLayoutManager.HORIZONTAL,
                    false,
                ),
            )
        }
        mModel.inputBean?.let {
            it.multiCameraInfo?.let {
                if (it.size > 1) view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)
                    ?.setVisibility(View.VISIBLE) else view?.findViewById<RecyclerView>(
                    R.id.effect_record_recyclerview,
                )?.setVisibility(View.INVISIBLE)
            }
        }
    }

    /**
     * Arms a 30-second timeout before starting the preview; the timeout message closes the
     * activity unless preview onStart removes it first.
     */
    private fun startPreview() {
        // If startPreview throws, this message stays queued, so the activity still closes after
        // the 30 seconds.
        messageHandler.sendEmptyMessageDelayed(0, 30000L)
        try {
            videoRecord.startPreview(
                object : IVideoPreviewListener {
                    override fun onStart() {
                        messageHandler.removeMessages(0)
                        loadingDialog.hide()
                        previewStarted = true
                        // A capture asked for before the preview was ready is replayed by clicking
                        // the record button on the UI thread.
                        if (startRecordPending) {
                            startRecordPending = false
                            TaskExecutor.runOnUiThread {
                                requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)
                                    .performClick()
                            }
                        }
                    }
                },
            )
        } catch (e: VideoRecordException) {
            Logger.log(TAG, e.message.toString())
            loadingDialog.hide()
            e.printStackTrace()
        }
    }

    override fun onCameraOpenFail(cameraId: CameraFacing, message: String?) {
        loadingDialog.hide()
        Logger.warn(TAG, "onCameraOpenFail, cameraId = $cameraId")
    }

    /**
     * Stores the opened facing so the cameraInfoLive observer can tell whether a switch is needed.
     */
    override fun onCameraOpenSuccess(cameraId: CameraFacing) {
        loadingDialog.hide()
        Logger.warn(TAG, "onCameraOpenSuccess, cameraId = $cameraId")
        cameraFacing = cameraId
        mModel.inputBean?.type.equals("open_camera")
    }

    override fun onCameraPreviewParameter(cameraId: CameraFacing, cameraInfo: CameraPreviewInfo?) {
        Logger.warn(TAG, "onCameraPreviewParameter, cameraId = $cameraId")
    }

    override fun onCameraRelease(cameraId: CameraFacing) {
        Logger.warn(TAG, "onCameraRelease, cameraId = $cameraId")
    }

    /**
     * Back closes at once only on the first segment while idle; otherwise a confirmation dialog
     * closes the activity, with a different message while recording.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.effect_record_back_button -> if (mModel.currentIndex == 0 && !recording.get()) activity?.finish() else {
                var deleteMessage: String? = context?.getString(R.string.video_editor_delete_last_video)
                var cancelString: String? = context?.getString(R.string.video_editor_give_up_cancel)
                var okString: String? = context?.getString(R.string.video_editor_give_up_sure)
                // The cancel and confirm labels are fetched again here with the same resource ids;
                // only the message differs while recording.
                if (mModel.recordState.value == RecordState.RECORDING) {
                    deleteMessage = context?.getString(R.string.video_editor_request_give_up_record)
                    cancelString = context?.getString(R.string.video_editor_give_up_cancel)
                    okString = context?.getString(R.string.video_editor_give_up_sure)
                }
                val currentActivity = activity
                if (currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed) AlertDialog.Builder(
                    activity,
                )
                    .setMessage(deleteMessage)
                    .setCancelable(false)
                    .setNegativeButton(cancelString, null)
                    .setPositiveButton(okString) { _, _ -> currentActivity.finish() }
                    .show()
            }
            // Rapid taps within 500 ms are ignored so a single finish request reaches the model.
            R.id.effect_record_cancel_text -> {
                if (!ClickUtils.isFastClick(500L)) mModel.finishRecording()
            }
            R.id.effect_record_switch_camera -> videoRecord.switchCamera()
            // Removing the last segment is confirmed first and then done by the model's undoLast.
            R.id.effect_record_delete_button -> {
                val deleteMessage: String? = context?.getString(R.string.video_editor_delete_last_video)
                val cancelString: String? = context?.getString(R.string.video_editor_give_up_cancel)
                val okString: String? = context?.getString(R.string.video_editor_give_up_sure)
                if (activity != null && !activity!!.isFinishing && !activity!!.isDestroyed) AlertDialog.Builder(
                    activity,
                )
                    .setMessage(deleteMessage)
                    .setCancelable(false)
                    .setNegativeButton(cancelString, null)
                    .setPositiveButton(okString) { _, _ -> mModel.undoLast() }
                    .show()
            }
            R.id.effect_record_tips1 -> view?.findViewById<RecordTips>(R.id.effect_record_tips1)
                ?.setVisibility(View.INVISIBLE)
            R.id.effect_record_tips2 -> view?.findViewById<RecordTips>(R.id.effect_record_tips2)
                ?.setVisibility(View.INVISIBLE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.video_editor_effect_record_fragment, container, false)

    /**
     * Detaches every recorder listener before release so no callback reaches this fragment
     * afterwards; the released flag keeps this from running twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!released) {
            released = true
            messageHandler.removeMessages(4)
            timerDisposable?.dispose()
            progressDisposable?.dispose()
            loadingDialog.hide()
            videoRecord.clearBackgroundMusic()
            videoRecord.setTakeVideo(false)
            videoRecord.setAudioRecordListener(null)
            videoRecord.setRecordListener(null)
            videoRecord.setFaceDetectionListener(null)
            videoRecord.setCameraEventCallback(null)
            videoRecord.setPreviewSnapshotListener(null)
            videoRecord.setMediaRecordErrorListener(null)
            videoRecord.release()
        }
    }

    /**
     * Throttles face status to one accepted change per 200 ms: status 1 hides the face hint,
     * status 2 shows it, and other values only advance the timestamp.
     */
    override fun onFaceStatus(status: Int) {
        val currentTime: Long = System.currentTimeMillis()
        if (currentTime > lastFaceStatusTime + 200) {
            lastFaceStatusTime = currentTime
            when (status) {
                1 -> messageHandler.sendEmptyMessage(2)
                2 -> messageHandler.sendEmptyMessage(1)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        Logger.warn(TAG, "onHiddenChanged, hidden = $hidden")
    }

    /**
     * Cancels any button recording, pauses the recorder and drops queued timeout, face-hint and
     * progress messages; the preview timeout is not scheduled again by onResume.
     */
    override fun onPause() {
        super.onPause()
        view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.cancelRecording()
        videoRecord.onPause()
        messageHandler.removeMessages(0)
        messageHandler.removeMessages(2)
        messageHandler.removeMessages(1)
        messageHandler.removeMessages(3)
    }

    /**
     * Recorder progress arrives in whole units and is sent in thousandths, so 0.25 becomes 250; it
     * also starts the fake-progress timer from this point if none is running.
     */
    override fun onProgress(current: Float) {
        startFakeProgress(current)
        Logger.warn(TAG, "real progress = $current")
        val msg: Message = Message()
        msg.what = 3
        msg.arg1 = (current * 1000).toInt()
        msg.obj = true
        messageHandler.sendMessage(msg)
    }

    /**
     * The first resume only marks resumedOnce, because setupRecorder has already started the
     * preview; later resumes resume the recorder and log a VideoRecordException instead of
     * throwing it.
     */
    override fun onResume() {
        super.onResume()
        messageHandler.sendEmptyMessage(2)
        FeatureFlags.refresh()
        if (resumedOnce) {
            try {
                Logger.info(TAG, "onResume")
                videoRecord.onResume()
            } catch (e: VideoRecordException) {
                Logger.errorWithThrowable(TAG, "record onResume() error:", e)
            }
        } else {
            resumedOnce = true
        }
        // Resuming in any state other than NONE clears the recording flag, and a segment the model
        // marks as finished is discarded.
        if (mModel.recordState.value != RecordState.NONE) {
            recording.set(false)
            if (mModel.isFinished) mModel.discardLastSegment()
        }
    }

    /**
     * For video or GIF, a snapshot taken while RECORDING becomes the first frame and any other
     * becomes a shadow; for a photo, the snapshot itself is the result.
     */
    override fun onScreenSnapshot(index: Int, filePath: String?) {
        if (mModel.isMp4OrGif()) {
            TaskExecutor.runOnUiThread {
                if (mModel.recordState.value == RecordState.RECORDING) mModel.addFirstFrame(filePath) else mModel.addShadow(
                    filePath,
                )
            }
        } else {
            progressDisposable?.dispose()
            // Animates photo progress on a 16 ms timer at 0.06 per tick, so tick 17 gives 1.02 and
            // the photo completes about 272 ms after the snapshot.
            progressDisposable = Flowable.interval(16L, TimeUnit.MILLISECONDS)
                .map { it * 6.0E-2f }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : Consumer<Float> {
                        override fun accept(value: Float) {
                            mModel.updateProgress(value)
                            // The snapshot is stored as the segment's video, first frame and
                            // shadow all at once, and then the finish is reported.
                            if (value >= 1) {
                                progressDisposable?.dispose()
                                recording.set(false)
                                mModel.addVideo(filePath)
                                mModel.addFirstFrame(filePath)
                                mModel.addShadow(filePath)
                                notifyRecordFinished()
                            }
                        }
                    },
                    Consumer<Throwable> { it.printStackTrace() },
                )
        }
    }

    override fun onStart(started: Boolean) {
    }

    /**
     * Recorder stop callback: work is done only when the model is FINISH and the recording flag is
     * still set, and clearing that flag stops a later stop callback from handling the segment
     * again.
     */
    override fun onStop(isFinish: Boolean) {
        val isRecording: Boolean = recording.get()
        if (mModel.recordState.value == RecordState.FINISH && isRecording) {
            recording.set(false)
            // A segment the model already marks finished is discarded; a GIF is converted behind a
            // loading dialog before the finish is reported, and other videos report it at once.
            if (mModel.isFinished) mModel.discardLastSegment() else {
                if (mModel.isGif()) {
                    loadingDialog.show(this@EffectRecordFragment, "video to gif")
                    mModel.convertToGif(
                        object : IVideoToGifListener {
                            override fun onError(errCode: Int, message: String) {
                                loadingDialog.hide()
                                // The finish is reported on conversion error as well, so the flow
                                // continues even when the GIF cannot be made.
                                notifyRecordFinished()
                            }

                            override fun onSuccess() {
                                loadingDialog.hide()
                                notifyRecordFinished()
                            }
                        },
                    )
                } else {
                    notifyRecordFinished()
                }
            }
        }
    }

    override fun onVideoRecordError(errCode: Int, message: String?) {
        Logger.log(TAG, "record error, message = $message")
    }

    /**
     * The order matters: setupRecorder reads the model created in initData, and the listeners
     * bound last use the recorder created in setupRecorder.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        setupRecorder()
        bindViewListeners()
    }

    override fun onVolume(volume: Int, audioLevel: Int) {
    }

    private fun getParentPath(effect: String): String = File(effect).parent
    private fun getTemplateDir(): String = RuntimeInfo.sAppContext.filesDir.path + "/template_filter"
    private fun getDefaultEffectPath(): String = getTemplateDir() + "/effect0.ofeffect"

    /**
     * Receives the model's temp index and the current segment's file path, which is null when the
     * current index has no video.
     */
    interface EffectRecordListener {
        fun onRecordFinished(currentIndex: Int, filePath: String?)
    }

    /**
     * Runs the back button's click logic, which may finish the activity or show a dialog, and
     * always returns false.
     */
    fun onBackPressed(): Boolean {
        view?.findViewById<ImageView>(R.id.effect_record_back_button)?.performClick()
        return false
    }
}
