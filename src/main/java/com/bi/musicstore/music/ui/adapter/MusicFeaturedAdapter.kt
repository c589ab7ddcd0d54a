/*
 * Drives a list of music rows. Each row can be previewed, downloaded, clipped, reported or used,
 * and the chosen track is returned to the hosting activity. convert binds a row and wires its
 * click listeners. A click starts a download through MSDownloader, toggles playback through
 * MSAudioPlayer, or crops the track and returns it. Download, player and prepare events arrive
 * through the Sly bus, update MusicItem state and redraw the affected rows. downloadMusicItem and
 * mStartDownloadType together record which pending download should lead to use or clip once it
 * finishes, and onDestroy must be called to unsubscribe and release the disposables, cropper and
 * dialogs.
 */
package com.bi.musicstore.music.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI
import com.bi.musicstore.music.beat.MSBeatManager
import com.bi.musicstore.music.downloader.MSDownloadStateChangedEvent
import com.bi.musicstore.music.downloader.MSDownloader
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.player.MSPlayerErrorEvent
import com.bi.musicstore.music.player.MSPlayerPreparedEvent
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import com.bi.musicstore.music.ui.MSBaseActivity
import com.bi.musicstore.music.ui.widget.MSLoadingDialog
import com.bi.musicstore.music.ui.widget.MSProgressDialog
import com.bi.musicstore.music.ui.widget.MusicCoverLayout
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.bi.musicstore.music.utils.MyMusicCropper
import com.bi.musicstore.music.utils.NoDoubleClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alrabex.api.process.IMediaListener
import io.reactivex.disposables.CompositeDisposable
import logging.Logger
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import tv.athena.util.NetworkUtils
import tv.athena.util.common.FileUtils
import tv.athena.util.toast.ToastUtils

/**
 * The activity supplies resources and dialog context and receives the result through returnResult;
 * onMusicClipListener receives the item whenever a clip is requested, right away or after its
 * download finishes.
 */
class MusicFeaturedAdapter(private val activity: MSBaseActivity, private val onMusicClipListener: OnMusicClipListener)
    : BaseQuickAdapter<MusicItem, MusicFeaturedAdapter.FeatureViewHolder>(R.layout.music_store_item_music) {
    /**
     * 当前点击音乐
     */
    private var downloadMusicItem: MusicItem? = null
    /**
     * 当前在线播放的音乐
     */
    private var onlinePlayMusicItem: MusicItem? = null
    /**
     * 当前下载类型
     */
    private var mStartDownloadType = 0

    /**
     * Created lazily by showDownloadDialog and then reused for both download progress and crop
     * progress; its cancel listener aborts the pending download and any running crop.
     */
    private var progressDialog: MSProgressDialog? = null

    /**
     * Non-null only while a crop runs; the listener's onEnd and onError release it and set it back
     * to null.
     */
    private var musicCropper: MyMusicCropper? = null
    /**
     * 搜索关键词
     */
    private var searchKeyword: String? = null

    /**
     * Shown while a beat config is read from disk before a clip, and dismissed by onLoaded on
     * success or failure.
     */
    private var loadingDialog: MSLoadingDialog? = null

    /**
     * Holds the beat-config loads started by onMusicClipClick so onDestroy can dispose them if the
     * screen closes mid-load.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()


    init {
        // Events can arrive as soon as the adapter exists; onDestroy's unSubscribe is the matching
        // call and must run, or the bus keeps delivering to this adapter.
        Sly.api.subscribe(this)
    }

    override fun convert(holder: FeatureViewHolder, musicItem: MusicItem) {
        holder.providerTv.apply {
            text = activity.resources.getString(R.string.music_store_music_provider, musicItem.singer)
            // The check is against false, so the provider line stays visible when launchOption or
            // its flag is null; only an explicit false hides it.
            visibility = if (MSServices.launchOption?.showProviderTv != false) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        if (searchKeyword.isNullOrEmpty()) {
            holder.nameTv.text = musicItem.name
        } else {
            // With a non-empty keyword the name is rendered with the keyword highlighted; a null
            // or empty keyword shows the plain name.
            holder.nameTv.text = MusicStoreUtils.getHighlightText(musicItem.name, searchKeyword)
        }
        //时长设置
        holder.musicDuration.text = MusicStoreUtils.formatTimeText(musicItem.musicDuration)
        //歌词图标设置
        holder.run {
            // Same rule as the provider line: hidden only when showLyricIcon is explicitly false.
            lyricIcon.visibility = if (MSServices.launchOption?.showLyricIcon != false) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        //底部Action区域数据刷新
        refreshData(holder, musicItem)
        //举报设置
        holder.reportBtn.setOnClickListener {
            // Stops any preview before the feedback screen opens so audio does not keep playing
            // behind it.
            MSAudioPlayer.stop()
            MSServices.bizService?.gotoFeedbackActivity(activity, musicItem)
        }

        //剪辑点击监听
        holder.clipBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onMusicClipClick(musicItem, holder)
            }
        })
        //action点击监听，如果没有下载，就是下载，如果下载了就是使用
        holder.actionBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onMusicActionClick(musicItem, holder)
            }
        })
        //播放点击监听
        holder.contentView.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onItemClick(musicItem)
            }
        })
    }

    /**
     * A downloaded item goes straight to use, and the progress dialog is shown because cropping
     * reports into it. Any other item starts a download tagged DOWNLOAD_BY_USE, and
     * refreshMusicDownloadState finishes the use when that download completes.
     */
    private fun onMusicActionClick(downloadMusicItem: MusicItem, holder: FeatureViewHolder) {
        // Both the FINISH state and a file on disk are required, so a finished item whose file was
        // removed is downloaded again.
        if (MusicStoreAPI.DownLoadState.FINISH == downloadMusicItem.state && FileUtils.isFileExists(downloadMusicItem.musicPath)) {
            showDownloadDialog()
            interceptUseMusic(downloadMusicItem)
        } else {//没有下载
            //检测网络
            if (!checkNetToast()) {
                return
            }
            // updateDownloadState returns false when the item was already DOWNLOADING; that tap
            // flips the row back to NORMAL instead of starting a second download.
            if (updateDownloadState(holder, downloadMusicItem)) {
                MSDownloader.download(downloadMusicItem)
                this.downloadMusicItem = downloadMusicItem
                mStartDownloadType = DOWNLOAD_BY_USE
                showDownloadDialog()
            }
        }
    }

    /**
     * Mirrors onMusicActionClick for the clip button: a downloaded item opens the clip flow after
     * any preview is stopped, and a missing one is downloaded with DOWNLOAD_BY_CLIP.
     */
    private fun onMusicClipClick(musicItem: MusicItem, holder: FeatureViewHolder) {
        if (MusicStoreAPI.DownLoadState.FINISH == musicItem.state && FileUtils.isFileExists(musicItem.musicPath)) {
            // With online false, togglePlayState flips PLAY to STOP and calls MSAudioPlayer.stop.
            if (MusicStoreAPI.PlayState.PLAY == musicItem.playState) {
                togglePlayState(musicItem, false)
            }
            // The beat config is read from disk only when it is not cached and a path exists.
            // Success and failure both dismiss the loading dialog and continue to onClipClick, so
            // a failed read never blocks clipping.
            if (MSBeatManager.getMusicBeatConfigFromCache(musicItem.id) == null && !TextUtils.isEmpty(musicItem.beatConfigPath)) {
                onLoading()
                disposables.add(MSBeatManager.getMusicBeatConfigFromDisk(musicItem.id, musicItem.beatConfigPath).subscribe(
                        {
                            onLoaded()
                            onMusicClipListener.onClipClick(musicItem)
                        }
                ) {
                    Logger.errorWithThrowable(TAG, "getMusicBeatConfig ", it)
                    onLoaded()
                    onMusicClipListener.onClipClick(musicItem)
                }
                )
            } else {
                onMusicClipListener.onClipClick(musicItem)
            }
        } else {//未下载
            //检测网络
            if (!checkNetToast()) {
                return
            }
            if (updateDownloadState(holder, musicItem)) {
                MSDownloader.download(musicItem)
                this.downloadMusicItem = musicItem
                // This tag makes refreshMusicDownloadState open the clip flow when this download
                // finishes.
                mStartDownloadType = DOWNLOAD_BY_CLIP
                showDownloadDialog()
            }
        }
    }


    private fun onLoaded() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * Returns early on a finishing or destroyed activity so no dialog is shown on a dead window.
     * The dialog is built once, cannot be dismissed by an outside touch, and is shown only if it
     * is not already showing.
     */
    private fun onLoading() {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
        }
        if (loadingDialog == null) {
            loadingDialog = MSLoadingDialog(activity)
            loadingDialog?.setCanceledOnTouchOutside(false)
        }
        if (loadingDialog?.isShowing != true) {
            loadingDialog?.show()
        }
    }

    /**
     * Playback toggles when the item is playing (so it can be stopped), when a local file exists,
     * or when the network is up. Online streaming is used only when there is no local file.
     * Example: an item that is not downloaded, tapped while offline, only shows the network toast.
     */
    private fun onItemClick(musicItem: MusicItem) {
        if (musicItem.playState == MusicStoreAPI.PlayState.PLAY ||
                FileUtils.isFileExists(musicItem.musicPath) ||
                (!FileUtils.isFileExists(musicItem.musicPath) && checkNetToast())
        ) {  //没有下载的时候需要检测网络
            togglePlayState(musicItem, !FileUtils.isFileExists(musicItem.musicPath))
        }
    }

    /**
     * 根据下载进度刷新UI
     */
    private fun refreshData(holder: FeatureViewHolder?, info: MusicItem?) {
        // Redraws the action area and cover from the item's state. The progress dialog is updated
        // only when this row is the pending download and is still DOWNLOADING.
        if (holder != null && info != null) {
            holder.bottomLayout.visibility = View.VISIBLE
            holder.clipBtn.visibility = View.VISIBLE
            // The report button is hidden only when hideReportView is explicitly true.
            if (MSServices.launchOption?.hideReportView == true) {
                holder.reportBtn.visibility = View.GONE
            }
            holder.coverContainer.changeState(info.imgUrl, info.prepareState, info.playState)
            val id = info.id
            downloadMusicItem?.let {
                if (id == it.id) {
                    if (MusicStoreAPI.DownLoadState.DOWNLOADING == info.state) {
                        //更新进度
                        progressDialog?.setProgress(info.musicProgress)
                    }
                }
            }
        }
    }

    /**
     * Marks the failed item ERROR and resets every other row through changePlayState. The toast
     * appears only if the item is in this list and the activity is still alive.
     */
    @MessageBinding
    fun onMSPlayerErrorEvent(event: MSPlayerErrorEvent) {
        val musicItem = event.musicItem
        musicItem?.prepareState = MusicStoreAPI.PreparedState.ERROR
        changePlayState(event.musicItem)
        if (musicItem != null && data.contains(musicItem) && activity.isFinishing.not() && activity.isDestroyed.not()) {
            ToastUtils.showResToast(R.string.music_store_play_failed)
        }
    }

    @MessageBinding
    fun onMSPlayerPreparedEvent(event: MSPlayerPreparedEvent) {
        val musicItem = event.musicItem
        musicItem?.prepareState = MusicStoreAPI.PreparedState.NORMAL
        // Clears the prepare state on every item, then redraws only the row that was streaming
        // online, using the cover-only payload.
        data.forEach { it.prepareState = MusicStoreAPI.PreparedState.NORMAL }
        onlinePlayMusicItem?.let {
            notifyPrepareStateChanged(it.id)
        }
    }

    /**
     * Only events for downloadMusicItem matter. FINISH routes by mStartDownloadType and then
     * clears the pending state, ERROR only clears it, and DOWNLOADING pushes progress into the
     * dialog if it is showing.
     */
    @MessageBinding
    fun refreshMusicDownloadState(event: MSDownloadStateChangedEvent) {
        downloadMusicItem?.let {
            val newInfo = event.music
            if (newInfo.id == it.id) {
                if (newInfo.state == MusicStoreAPI.DownLoadState.FINISH) {
                    if (mStartDownloadType == DOWNLOAD_BY_USE) {
                        interceptUseMusic(newInfo)
                    } else if (mStartDownloadType == DOWNLOAD_BY_CLIP) {
                        togglePlayState(newInfo, false)
                        onMusicClipListener.onClipClick(newInfo)
                        MSBeatManager.checkBeatConfig(newInfo)
                    }
                    resetDownloadState()
                } else if (newInfo.state == MusicStoreAPI.DownLoadState.ERROR) {
                    resetDownloadState()
                } else {
                    if (newInfo.state == MusicStoreAPI.DownLoadState.DOWNLOADING) {
                        if (progressDialog != null && progressDialog!!.isShowing) {
                            progressDialog!!.setProgress(it.musicProgress)
                        }
                    }
                }
            }
        }
    }

    /**
     * 切换音乐播放状态
     *
     * @param musicItem 需要播放的音乐
     */
    private fun togglePlayState(musicItem: MusicItem, online: Boolean) {
        // Any state other than PLAY becomes PLAY, and PLAY becomes STOP. Online playback streams
        // musicUrl, marks the item PREPARING and remembers it so the prepared event can redraw its
        // row. Local playback uses musicPath and forgets the online item.
        if (musicItem.playState == MusicStoreAPI.PlayState.PLAY) {
            musicItem.playState = MusicStoreAPI.PlayState.STOP
        } else {
            musicItem.playState = MusicStoreAPI.PlayState.PLAY
        }
        if (online) {
            if (musicItem.playState == MusicStoreAPI.PlayState.PLAY) {
                musicItem.prepareState = MusicStoreAPI.PreparedState.PREPARING
                onlinePlayMusicItem = musicItem
                MSAudioPlayer.play(musicItem.musicUrl, musicItem)
            } else {
                MSAudioPlayer.stop()
            }
        } else {
            if (musicItem.playState == MusicStoreAPI.PlayState.PLAY) {
                MSAudioPlayer.play(musicItem.musicPath, musicItem)
            } else {
                MSAudioPlayer.stop()
            }
            onlinePlayMusicItem = null
        }
    }

    /**
     * 更新下载状态标记
     */
    private fun updateDownloadState(holder: FeatureViewHolder, info: MusicItem): Boolean {
        // Called on a tap for an item that is not downloaded. A DOWNLOADING item goes back to
        // NORMAL with progress 0 and the method returns false; any other item becomes DOWNLOADING
        // and the method returns true. Either way the row is redrawn immediately.
        return if (MusicStoreAPI.DownLoadState.DOWNLOADING == info.state) {
            //设置为等待下载
            info.state = MusicStoreAPI.DownLoadState.NORMAL
            info.musicProgress = 0
            refreshData(holder, info)
            false
        } else {
            info.state = MusicStoreAPI.DownLoadState.DOWNLOADING
            refreshData(holder, info)
            true
        }
    }

    /**
     * 使用音乐，需要物理剪裁时先剪裁
     */
    private fun interceptUseMusic(musicItem: MusicItem) {
        // When launchOption or either field is null, the defaults are a real clip of 20 seconds.
        // Example: with no launch options, the first 20 s are cropped before use; a clipDurationS
        // of 0 skips cropping.
        val needRealClip = MSServices.launchOption?.needRealClip ?: true//是否需要物理剪裁
        val clipDurationS = MSServices.launchOption?.clipDurationS ?: 20L//裁剪时长（秒）
        if (needRealClip && clipDurationS > 0) {//需要物理剪裁
            startCrop(musicItem, musicItem.musicPath, 0, clipDurationS.toInt())
        } else {//不需要直接使用
            useMusic(musicItem)
        }
    }

    /**
     * Runs on finish, error and user cancel. It clears the pending item and its type (0 means
     * none) and zeroes and hides the dialog.
     */
    private fun resetDownloadState() {
        downloadMusicItem = null
        mStartDownloadType = 0
        progressDialog?.let {
            it.setProgress(0)
            it.dismiss()
        }
    }

    /**
     * Only a DOWNLOADING item is reverted to NORMAL with progress 0; a null item or any other
     * state is left unchanged.
     */
    private fun cancelDownloadState(info: MusicItem?) {
        if (info == null) {
            return
        }
        if (MusicStoreAPI.DownLoadState.DOWNLOADING == info.state) {
            //设置为等待下载
            info.state = MusicStoreAPI.DownLoadState.NORMAL
            info.musicProgress = 0
        }
    }

    /**
     * Returns early on a finishing or destroyed activity. The dialog is built once and reused, and
     * cancelling it (for example with the back key) undoes the pending download and any crop.
     */
    private fun showDownloadDialog() {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (progressDialog == null) {
            progressDialog = MSProgressDialog(activity)
            progressDialog?.let {
                it.setMessage(it.context?.getString(R.string.music_store_loading))
                it.setCanceledOnTouchOutside(false)
                it.setOnCancelListener {
                    Logger.debug(TAG, "onCancel")
                    // Captured before resetDownloadState sets downloadMusicItem to null, so the
                    // cancel still reaches the right item.
                    val cancelItem = downloadMusicItem
                    cancelDownloadState(cancelItem)
                    resetDownloadState()
                    musicCropper?.cancel()
                    MSDownloader.cancelDownload(cancelItem)
                }
            }
        }
        // Progress is zeroed on every show so a reused dialog never starts from a stale value.
        progressDialog?.setProgress(0)
        if (progressDialog?.isShowing != true) {
            progressDialog?.show()
        }
    }

    /**
     * Builds a fresh cropper for each crop. Its callbacks release the cropper and then move to the
     * UI thread to hide the dialog and either use the music or toast a failure. Progress arrives
     * as a fraction and is scaled by 100, so 0.35 shows as 35.
     */
    private fun startCrop(msaudioItem: MusicItem, path: String?, start: Int, dur: Int) {
        musicCropper = MyMusicCropper()
        musicCropper?.let {
            it.setMediaListener(object : IMediaListener {
                override fun onEnd() {
                    musicCropper?.release()
                    musicCropper = null
                    activity.runOnUiThread {
                        hideDownloadDialog()
                        useMusic(msaudioItem)
                    }
                }

                override fun onError(p0: Int, p1: String?) {
                    Logger.debug(TAG, "onError() called with: p0 = $p0, p1 = $p1")
                    musicCropper?.release()
                    musicCropper = null
                    activity.runOnUiThread {
                        hideDownloadDialog()
                        ToastUtils.showResToast(R.string.music_store_clip_failed)
                    }
                }

                override fun onExtraInfo(p0: Int, p1: String?) {
                }

                override fun onProgress(p0: Float) {
                    activity.runOnUiThread { progressDialog?.setProgress((p0 * 100).toInt()) }
                }
            })

            // The output path is stored on the item before cropping starts, so the item passed to
            // useMusic carries it.
            val musicClipPath = MusicStoreUtils.cropOutputPath
            msaudioItem.musicClipPath = musicClipPath
            // start is treated as milliseconds and converted to whole seconds by integer division
            // (1500 becomes 1f); dur is already in seconds, so 20 becomes 20f.
            it.startCrop(path, (start / 1000).toFloat(), dur.toFloat(), musicClipPath)
        }
    }

    internal fun hideDownloadDialog() {
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Checks the beat config, stops any preview and returns the item to the activity with start 0.
     * musicPath is force-unwrapped, so a null path throws NullPointerException here.
     */
    internal fun useMusic(musicInfo: MusicItem) {
        MSBeatManager.checkBeatConfig(musicInfo)
        MSAudioPlayer.stop()
        activity.returnResult(musicInfo, 0, MSAudioPlayer.getDuration(musicInfo.musicPath!!) / 100)
    }


    /**
     * 检测网络
     *
     * @return true 有网络  false 无网络
     */
    private fun checkNetToast(): Boolean {
        // Shows a toast when offline and returns the availability either way, so callers can
        // simply return on false.
        val netAvailable = NetworkUtils.isNetworkAvailable(activity)
        if (!netAvailable) {
            ToastUtils.showResToast(R.string.music_store_network_unavailable)
        }
        return netAvailable
    }

    /**
     * 设置关键词
     */
    fun setSearchKeyWord(keyWord: String?) {
        // Takes effect on the next convert; the method itself does not redraw any rows.
        searchKeyword = keyWord
    }

    /**
     * Looks up every view once, at construction. The item layout must contain each of these ids,
     * because a missing one makes findViewById return null and fails the non-null property.
     */
    class FeatureViewHolder(contentView: View) : BaseViewHolder(contentView) {
        var contentView: View = contentView
        var coverContainer: MusicCoverLayout = contentView.findViewById(R.id.music_cover_container)
        var nameTv: TextView = contentView.findViewById(R.id.music_name)
        var providerTv: TextView = contentView.findViewById(R.id.providedTv)
        var actionBtn: TextView = contentView.findViewById(R.id.musicAction)
        var clipBtn: ImageView = contentView.findViewById(R.id.musicClip)
        var reportBtn: ImageView = contentView.findViewById(R.id.reportIv)
        var lyricIcon: TextView = contentView.findViewById(R.id.music_lyric)
        var bottomLayout: View = contentView.findViewById(R.id.musicBottom)
        var musicDuration: TextView = contentView.findViewById(R.id.music_time)
    }

    /**
     * This partial bind redraws only the cover, and only when the payload list contains
     * PAYLOAD_PLAYPARTION; any other payload leaves the row unchanged.
     */
    override fun convertPayloads(holder: FeatureViewHolder, item: MusicItem?, payloads: MutableList<Any>) {
        if (payloads.contains(PAYLOAD_PLAYPARTION) && item != null) {
            holder.coverContainer.changeState(
                    item.imgUrl,
                    item.prepareState,
                    item.playState
            )
        }
    }

    @MessageBinding
    fun onMSPlayerStateChangedEvent(event: MSPlayerStateChangedEvent) {
        val musicItem = event.musicItem
        // The item the player reports keeps its state and every other row is reset, so at most one
        // row shows as playing.
        changePlayState(musicItem)
    }

    /**
     * 在线播放过程中切换其他音乐的播放状态
     */
    private fun changePlayState(musicItem: MusicItem?) {
        // Every other item that is not NORMAL is reset and collected. The event's item is always
        // added so its row redraws with the state the player gave it, and a null item resets all
        // rows.
        val needNotifyItems = arrayListOf<MusicItem>()
        data.forEach {
            if (musicItem == null || musicItem.id != it.id) {
                if (it.playState != MusicStoreAPI.PlayState.NORMAL) {
                    it.playState = MusicStoreAPI.PlayState.NORMAL
                    needNotifyItems.add(it)
                }
            }
        }
        if (musicItem != null) {
            needNotifyItems.add(musicItem)
        }
        notifyPlayStateChanged(needNotifyItems)
    }

    /**
     * Adapter positions start after the header views, so the data index is the position minus
     * headerLayoutCount. Example: with one header, position 3 maps to data[2]. Matching rows get a
     * full rebind.
     */
    private fun notifyPlayStateChanged(needNotifyItems: List<MusicItem>) {
        val headLayoutCount = headerLayoutCount
        (headLayoutCount until itemCount).forEach {
            val item: MusicItem? = data.getOrNull(it - headerLayoutCount)
            if (item != null) {
                //如果有更新，就刷新这一条
                for (newItem in needNotifyItems) {
                    if (newItem.id == item.id) {
                        // A failure while notifying is caught and printed, so one row's failed
                        // redraw does not crash the list.
                        try {
                            notifyItemChanged(it)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Same position-to-data mapping as notifyPlayStateChanged, but it resets the prepare state and
     * sends the cover-only payload instead of a full rebind.
     */
    private fun notifyPrepareStateChanged(id: Long) {
        val headLayoutCount = headerLayoutCount
        (headLayoutCount until itemCount).forEach {
            val item = data[it - headLayoutCount]
            if (item != null && item.id == id) {
                //如果有更新，就刷新这一条
                item.prepareState = MusicStoreAPI.PreparedState.NORMAL
                try {
                    notifyItemChanged(it, PAYLOAD_PLAYPARTION)
                } catch (e: Exception) {
                    Logger.log(TAG, "notifyPlayPrepareChange failed.")
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Unsubscribes first so no event reaches the adapter while its resources are being released,
     * then disposes pending loads, cancels and releases the cropper and closes both dialogs.
     */
    fun onDestroy() {
        Sly.api.unSubscribe(this)
        disposables.dispose()
        musicCropper?.cancel()
        musicCropper?.release()
        progressDialog?.dismiss()
        loadingDialog?.dismiss()
    }

    companion object {
        private const val TAG = "MusicFeaturedAdapter2"

        /**
         * Stored in mStartDownloadType so a finished download leads to use; 0 means no download is
         * pending.
         */
        const val DOWNLOAD_BY_USE = 1

        /**
         * Stored in mStartDownloadType so a finished download opens the clip flow instead.
         */
        const val DOWNLOAD_BY_CLIP = 2

        /**
         * Payload passed to notifyItemChanged and checked in convertPayloads to request a
         * cover-only redraw.
         */
        const val PAYLOAD_PLAYPARTION = "playprepar"
    }

}
