/*
 * A bottom-anchored dialog fragment that lets the user choose a fixed-length window of a music
 * track by scrolling a waveform, previews playback from that point, and then either hands the
 * chosen start back to a listener or crops the audio to a file first. onCreate reads the item and
 * clip length from the arguments and probes the track duration. onViewCreated then wires the wave
 * view and buttons, starts playback and loads beat data. Scroll callbacks keep mMusicStartPosition
 * (milliseconds) and the time labels current. Cropper callbacks are posted to a main-thread
 * handler, and each finishing path calls clearEnv, which drops the listener so later paths find
 * none.
 */
package com.bi.musicstore.music.ui

import android.app.Dialog
import android.content.DialogInterface
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.beat.MSBeatManager
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.ui.widget.BaseDialogFragment
import com.bi.musicstore.music.ui.widget.MSProgressDialog
import com.bi.musicstore.music.ui.widget.MusicWaveLayout
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.bi.musicstore.music.utils.MyMusicCropper
import com.bi.musicstore.music.utils.NoDoubleClickListener

import com.alrabex.api.process.IMediaListener

import io.reactivex.disposables.Disposable

import java.security.InvalidParameterException

import logging.Logger

import tv.athena.util.common.SizeUtils
import tv.athena.util.common.ScreenUtils
import tv.athena.util.toast.ToastUtils

class MusicClipComponent : BaseDialogFragment(), MusicWaveLayout.OnMusicScrollListener {
    companion object {
        const val TAG = "MusicClipComponent"
        const val KEY_MUSIC_ITEM = "key_music_item"
        const val KEY_CATEGORY_ID = "key_category_id"
        const val KEY_CLIP_DURATION_S = "key_clip_duration_s"
        /**
         * The listener is set on the instance, while the item and clip length in seconds travel in
         * the arguments bundle that onCreate reads back.
         */
        fun newInstance(musicItem: MusicItem?, clipDurationS: Long, listener: OnMusicActionListener?): MusicClipComponent {
            val result = MusicClipComponent()
            result.setOnMusicActionListener(listener)
            val param = Bundle()
            param.putParcelable(KEY_MUSIC_ITEM, musicItem)
            param.putLong(KEY_CLIP_DURATION_S, clipDurationS)
            result.arguments = param
            return result
        }
    }

    private var beatConfigDisposable: Disposable? = null
    private var defaultConfigDisposable: Disposable? = null
    internal var onActionListener: OnMusicActionListener? = null
    private var mClipDurationS: Long = 0

    /**
     * Start of the chosen window in milliseconds, as reported by the wave view. A value above zero
     * makes initStartMusic scroll there instead of playing from the beginning.
     */
    internal var mMusicStartPosition: Int = 0

    /**
     * Track length from getDuration. It stays 0 when the probe fails.
     */
    internal var mMusicDurationMs: Long = 0
    private var musicCropper: MyMusicCropper? = null
    internal var progressDialog: MSProgressDialog? = null
    internal var musicItem: MusicItem? = null
    internal val handler = Handler(Looper.getMainLooper())
    private var musicPath: String? = null
    /**
     * Set once playback has been started by initStartMusic or onMusicScrollDone, so
     * onMusicScrollDone only calls play the first time and afterwards just seeks.
     */
    private var hasPlayMusic = false


    private fun initViews() {
        val waveView = requireView().findViewById<MusicWaveLayout>(R.id.waveView)
        waveView?.let {
            it.setOnMusicScrollListener(this)
            // The wave view receives the clip length in whole seconds, and one page is the full
            // screen width.
            it.setCutMusicDuring(mClipDurationS.toInt())
            it.setOnePageWidth(ScreenUtils.getScreenWidth())
        }
    }

    private fun initListeners() {
        requireView().findViewById<ImageView>(R.id.cancelBtn).setOnClickListener(
                object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        MSAudioPlayer.stop()
                        // The reported value is the whole track length in seconds, not the clip
                        // length; for example, 215400 ms becomes 215. Playback stops first, then
                        // the listener is notified and cleared, then the dialog closes.
                        onActionListener?.onMusicActionClose(musicItem!!, (mMusicDurationMs / 1000).toInt())
                        clearEnv()
                        hide()
                    }
                })
        requireView().findViewById<AppCompatImageView>(R.id.actionBtn).setOnClickListener(
                object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        if (onActionListener != null) {
                            MSAudioPlayer.stop()
                            val durationS = mMusicDurationMs / 1000
                            // With no launch option, the real crop path is taken.
                            val needRealClip = MSServices.launchOption?.needRealClip ?: true
                            if (needRealClip) {
                                startCrop(musicPath, mMusicStartPosition, mClipDurationS.toInt())
                            } else {
                                // Without cropping, the listener gets the start in milliseconds
                                // and the track length in seconds. It is then cleared so no other
                                // path reports again.
                                onActionListener?.onMusicActionDone(musicItem!!, mMusicStartPosition, durationS.toInt())
                                clearEnv()
                                hide()
                            }
                        }
                    }
                })
    }

    private fun initMusicUI() {
        MSAudioPlayer.play(musicPath, musicItem)
        requireView().findViewById<TextView>(R.id.startTimeTv)?.text = MusicStoreUtils.formatTimeText(0)
        // The start is 0 at this point, so the end label shows just the clip length.
        requireView().findViewById<TextView>(R.id.endTimeTv)?.text = MusicStoreUtils.formatTimeText(mClipDurationS)
        requireView().findViewById<MusicWaveLayout>(R.id.waveView)?.setMusicDuration(mMusicDurationMs.toInt())
        // A track shorter than the clip leaves nothing to scroll; for example, 20000 ms against a
        // 30 s clip (30000 ms) shows the refused text.
        if (mMusicDurationMs < mClipDurationS * 1000) {
            requireView().findViewById<TextView>(R.id.clipTv)?.setText(R.string.music_store_clip_refused_scrolled)
        } else {
            requireView().findViewById<TextView>(R.id.clipTv)?.setText(R.string.music_store_clip_can_scrolled)
        }
    }

    private fun initMusicData() {
        // onCreate has already thrown if the item is missing, so this block runs whenever the view
        // is created.
        musicItem?.let { music ->
            val beatConfig = MSBeatManager.getMusicBeatConfigFromCache(musicId = music.id)
            if (beatConfig != null) {
                Logger.debugFormat(TAG, "MusicBeatConfig id %s name %s has beat config", music.id, music.name.toString())
                requireView().findViewById<MusicWaveLayout>(R.id.waveView)?.setBeatData(beatConfig.mPcmInfos)
                initStartMusic()
            } else {
                Logger.warnFormat(TAG, "MusicBeatConfig id %s name %s no beat config", music.id, music.name.toString())
                // On a cache miss the wave view is given null beat data, and playback is started
                // the same way as on a hit.
                requireView().findViewById<MusicWaveLayout>(R.id.waveView)?.setBeatData(null)
                initStartMusic()
            }
        }
    }

    private fun initStartMusic() {
        if (mMusicStartPosition > 0) {
            // For a saved start, the wave view is only scrolled here. Playback is left to the
            // scroll callbacks.
            requireView().findViewById<MusicWaveLayout>(R.id.waveView)?.scrollToByTime(mMusicStartPosition)
        } else {
            MSAudioPlayer.play(musicPath, musicItem)
            hasPlayMusic = true
            requireView().findViewById<MusicWaveLayout>(R.id.waveView)?.start(0)
        }
    }


    internal fun hide() {
        // Failures while dismissing are printed rather than thrown, so the button and cropper
        // paths can call this at any time.
        try {
            hideProgressDialog()
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setOnMusicActionListener(onActionListener: OnMusicActionListener?) {
        this.onActionListener = onActionListener
    }

    internal fun hideProgressDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.dismiss()
        }
    }

    private fun showProgressDialog() {
        val context = activity
        // With no live activity, no dialog is created. progressDialog then stays null and the
        // progress updates in startCrop do nothing through the safe calls.
        if (context == null || context.isDestroyed || context.isFinishing) {
            return
        }
        // An existing dialog is reused, and its progress is reset to 0 for each new crop.
        progressDialog = progressDialog ?: MSProgressDialog(context).apply {
            setMessage(null)
            setCanceledOnTouchOutside(false)
        }
        progressDialog?.setProgress(0)
        if (progressDialog?.isShowing == false) {
            progressDialog?.show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views and listeners are set up before initMusicUI and initMusicData, which write
        // into the same views. checkBeatConfig runs before the cache read in initMusicData.
        initViews()
        initListeners()
        initMusicUI()
        MSBeatManager.checkBeatConfig(musicItem)
        initMusicData()
    }

    override fun onDestroy() {
        beatConfigDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                beatConfigDisposable = null
            }
        }
        defaultConfigDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                defaultConfigDisposable = null
            }
        }
        // Any running crop is cancelled before the cropper is released.
        musicCropper?.cancel()
        musicCropper?.release()
        // the view is usually already gone by the time onDestroy runs
        view?.findViewById<MusicWaveLayout>(R.id.waveView)?.let {
            it.onDestroy()
        }
        // Clearing the listener here means a crop callback still queued on the handler finds no
        // listener to report to.
        clearEnv()
        super.onDestroy()
    }

    internal fun clearEnv() {
        if (onActionListener != null) {
            onActionListener = null
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling the dialog, for example with back, stops playback. Unlike the cancel button,
        // it does not notify the listener.
        MSAudioPlayer.stop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar)
        if (arguments != null) {
            musicItem = arguments?.getParcelable(KEY_MUSIC_ITEM)
            mClipDurationS = arguments?.getLong(KEY_CLIP_DURATION_S, 0) ?: 0
        }
        // A missing item or path fails fast here, which is what the later non-null assertions on
        // musicItem rely on.
        if (musicItem == null || musicItem!!.musicPath == null) {
            throw InvalidParameterException("music item or path is null.")
        }
        musicPath = musicItem!!.musicPath
        // If the duration cannot be read, the field keeps its earlier value of 0.
        mMusicDurationMs = getDuration(musicPath) ?: mMusicDurationMs
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return MSServices.getThemeLayoutInflater4Fragment(this).inflate(R.layout.music_store_dialog_clip, container, false)
    }


    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val params = it.attributes
            // Dims what lies behind the dialog to 70 percent.
            params.dimAmount = 0.7f
            it.attributes = params
            // Clears the not-focusable flag that onCreateDialog set while the window was being
            // configured, so the dialog can take input once started.
            it.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.let {
                it.setWindowAnimations(R.style.MusicStoreClipDialogAnimation)
                it.setBackgroundDrawableResource(android.R.color.transparent)
                it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                it.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                // The window is a full-width strip, 172 dp tall, anchored to the bottom of the
                // screen.
                val h = SizeUtils.dp2px(172f)
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, h)
                it.setGravity(Gravity.BOTTOM)
            }
            // 设置全屏透明
            setImmersiveSticky()
        }
    }

    /**
     * 设置全屏透明
     */
    private fun setImmersiveSticky() {
        dialog?.window?.let {
            // Hides the status bar and lays the decor view out behind the system bars. The same
            // flags are applied again in onResume.
            it.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            val view = it.decorView
            val flags: Int = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or 0x00001000
            view.systemUiVisibility = flags
        }
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<MusicWaveLayout>(R.id.waveView)?.let {
            // Playback animation on the wave view resumes here and is stopped again in onStop.
            it.resume()
        }
        setImmersiveSticky()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<MusicWaveLayout>(R.id.waveView)?.let {
            it.stop(true)
        }
    }

    private fun startCrop(input: String?, startPosition: Int, duringS: Int) {
        // A new cropper is created for each crop and kept in the field so onDestroy can cancel and
        // release it. Every callback posts to the main-looper handler, so UI work runs on the main
        // thread whichever thread the cropper reports from.
        musicCropper = MyMusicCropper()
        musicCropper?.setMediaListener(object : IMediaListener {
            override fun onError(p0: Int, p1: String?) {
                Logger.debug(TAG, "onError() called with: p0 = $p0, p1 = $p1")
                handler.post {
                    ToastUtils.showResToast(R.string.music_store_crop_music_fail)
                    if (progressDialog?.isShowing == true) {
                        progressDialog?.dismiss()
                    }
                    // hide is only called while the fragment is still added, but the listener is
                    // cleared in either case.
                    if (this@MusicClipComponent.isAdded) {
                        this@MusicClipComponent.hide()
                    }
                    clearEnv()
                }
            }

            override fun onProgress(p0: Float) {
                handler.post {
                    // The cropper reports a fraction, which is turned into a percentage; for
                    // example, 0.37 becomes 37.
                    progressDialog?.setProgress((p0 * 100).toInt())
                }
            }

            override fun onEnd() {
                handler.post {
                    hideProgressDialog()
                    // The value sent as the clip duration is the whole track length in seconds, as
                    // in the non-crop path.
                    val clipDurationS = mMusicDurationMs / 1000
                    onActionListener?.onMusicActionDone(musicItem!!, mMusicStartPosition, clipDurationS.toInt())
                    if (this@MusicClipComponent.isAdded) {
                        this@MusicClipComponent.hide()
                    }
                    clearEnv()
                }
            }

            override fun onExtraInfo(p0: Int, p1: String?) {

            }
        })
        showProgressDialog()
        val output = MusicStoreUtils.cropOutputPath
        // The output path is stored on the item before the crop starts, so the item passed to
        // onMusicActionDone carries it.
        musicItem?.musicClipPath = output
        // The wave view reports start positions in milliseconds, but the cropper takes
        // seconds. For example, 65400 ms becomes 65.4.
        musicCropper?.startCrop(input, startPosition / 1000f, duringS.toFloat(), output)
    }

    private fun getDuration(filepath: String?): Long? { //获取音频时长
        val retr = MediaMetadataRetriever()
        try {
            retr.setDataSource(filepath)
            // The metadata value is a duration string in milliseconds. A missing key gives null,
            // and so does any exception, through the fallthrough below.
            return retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
        } catch (ex: Exception) {
            Logger.log(TAG, "getDuration error=$ex")
        } finally {
            // Releasing happens in finally whether or not the read succeeded, and a failed release
            // is only logged.
            try {
                retr.release()
            } catch (ex: Exception) {
                Logger.log(TAG, "getDuration release error=$ex")
            }
        }
        return null
    }

    override fun onMusicScrolling(time: Int) {
        mMusicStartPosition = time
        // Milliseconds are truncated to whole seconds for the labels; for example, 65400 ms shows
        // 65 s, and with a 30 s clip the end label shows 95 s.
        val timeS = mMusicStartPosition / 1000L
        requireView().findViewById<TextView>(R.id.startTimeTv)?.text = MusicStoreUtils.formatTimeText(timeS)
        requireView().findViewById<TextView>(R.id.endTimeTv)?.text = MusicStoreUtils.formatTimeText(timeS + mClipDurationS)
    }

    override fun onMusicScrollDone(index: Int, time: Int) {
        if (!hasPlayMusic) {
            MSAudioPlayer.play(musicPath, musicItem)
            hasPlayMusic = true
        }
        // The seek uses the index from the wave view, while the wave view itself restarts from the
        // millisecond time.
        MSAudioPlayer.seekTo(index)
        requireView().findViewById<MusicWaveLayout>(R.id.waveView)?.start(time)
    }

}
