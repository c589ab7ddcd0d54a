/*
 * Shows MusicInfo entries as selectable rows and drives selecting, downloading and clipping a
 * track. A row tap records the tab and position in MusicEditViewModel and marks the item selected.
 * Past a 500 ms debounce, the tap runs selectMusic, which moves the item's numeric state and may
 * start a download through IMusicStoreCore. Download and prepare results come back as bus
 * messages, subscribed on attach and unsubscribed on detach or onDestroy. They reach
 * refreshMusicDownloadState and onMusicPrepareState, which update state and then play the track or
 * open the clip screen. On every bind, updateItemView turns selection and state into row
 * visibility.
 */
package com.vi.minivideo.main.camera.edit.music

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.music.MusicItem
import com.vi.baseapi.music.service.IMusicStoreClient
import com.vi.baseapi.music.service.IMusicStoreCore
import com.vi.baseapi.music.service.IntValueMessage
import com.vi.baseapi.music.service.MusicInfo
import com.vi.baseapi.music.service.MusicItemMessage
import com.vi.baseapi.service.image.IImageService
import com.vi.basesdk.util.NetworkUtils2
import com.vi.baseui.dialog.LoadingDialog
import com.vi.baseui.dialog.ProgressLoadingDialog
import com.vi.baseui.utils.ToastHelper
import com.vi.minivideo.main.R
import com.vi.minivideo.main.camera.edit.MusicEditFragment
import com.vi.minivideo.main.camera.edit.viewmodel.MusicEditViewModel
import com.vi.minivideo.main.camera.record.game.http.MusicDataRepository
import com.yy.mobile.ui.widget.MarqueeTextView
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.valid.BlankUtil
import logging.Logger
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import app.music.HiidoStatisticsReporter as StatisticsReporter
import app.axis.AxisService

/**
 * 在线音乐Adapter
 */
class MusicAdapter(private val fragment: Fragment,
                   private val musicViewModel: MusicEditViewModel) : RecyclerView.Adapter<MusicAdapter.ViewHolder>() {
    companion object {
        private const val TAG = "MusicAdapter"
    }

    /**
     * Backing list for the rows; setMusicList replaces its contents wholesale.
     */
    private val musicList = ArrayList<MusicInfo>()
    private var loadingDialog: LoadingDialog? = null

    /**
     * Time of the last tap that reached selectMusic, used for the 500 ms debounce.
     */
    private var lastClickTime: Long = 0

    /**
     * Must be set through setOnItemSelectListener before any tap reaches selectMusic, or reading
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var itemSelectListener: OnItemSelectListener

    /**
     * Which follow-up runs when the pending download finishes: actionShowFragment (1) plays the
     * item, actionPlay (2) opens the clip screen. It stays 0 until startDownload first sets it.
     */
    private var downloadAction: Int = 0

    private val actionShowFragment = 1
    private val actionPlay = 2

    //下載音樂progressDialog
    private var progressDialog: ProgressLoadingDialog? = null
    /**
     * The download being waited on. refreshMusicDownloadState ignores messages whose music id
     * differs, and resetDownloadState clears it.
     */
    private var pendingMusicItem: MusicItem? = null

    /**
     * Handles three cases. The no-music entry is applied at once with state 1. An item whose state
     * is not 0 is acted on only when its state is 2. An item in state 0 is applied directly if
     * already downloaded; otherwise it is shown as preparing when online, or set to 2 with
     * playback stopped when offline.
     */
    private fun selectMusic(musicInfo: MusicInfo) {
        if (musicInfo == musicViewModel.noMusicInfo) {
            // 无音乐
            musicInfo.state = 1
            itemSelectListener.onSelect(musicInfo)
            // Refresh only when the stored selection belongs to the tab now shown, because the
            // stored position indexes that tab's list.
            if (musicViewModel.currentPosition.getTabId() == musicViewModel.currentTabId) {
                notifyItemSafely(musicViewModel.currentPosition.getPosition())
            }
        } else if (musicInfo.state != 0) {
            val music = musicViewModel.findDownloadedMusic(musicInfo.id.toLong(), musicInfo.isLocalMusic)
            // 点已选中的
            if (musicInfo.state == 2) {
                if (music == null) {
                    // Downloads with actionPlay so that the FINISH message opens the clip screen.
                    // State 3 keeps the clip icon visible and the spinner hidden in
                    // updateItemView.
                    startDownload(musicInfo, actionPlay)
                    musicInfo.state = 3
                } else {
                    showClipFragment(music, musicInfo.musicStartTime)
                }

                if (musicViewModel.currentPosition.getTabId() == musicViewModel.currentTabId) {
                    notifyItemSafely(musicViewModel.currentPosition.getPosition())
                }

                StatisticsReporter.reportEventCode0002(
                    StatisticsReporter.mapMusicSource("edit_music_from_edit"), musicInfo.id.toString()
                )
            }
        } else {
            // 选中新的
            val music = musicViewModel.findDownloadedMusic(musicInfo.id.toLong(), musicInfo.isLocalMusic)
            // 下载过直接播放
            if (music == null) {
                // When online, state 1 shows the spinner until onMusicPrepareState moves the row
                // to 2. When offline, checkNetToast has already shown a toast.
                if (checkNetToast()) {
                    musicInfo.state = 1
                    itemSelectListener.onSelect(musicInfo)
                } else {
                    musicInfo.state = 2
                    val musicStoreSubModuleCore = AxisService.factory.getService(IMusicStoreCore::class.java)
                    musicStoreSubModuleCore?.stopMusic()
                }
            } else {
                // 设置音乐
                copyMusicPaths(musicInfo, music)
                musicInfo.state = 2
                itemSelectListener.onSelect(musicInfo)
            }
            if (musicViewModel.currentPosition.getTabId() == musicViewModel.currentTabId) {
                notifyItemSafely(musicViewModel.currentPosition.getPosition())
            }

            StatisticsReporter.reportEventCode0005(
                StatisticsReporter.mapMusicSource("edit_music_from_edit"), musicInfo.id.toString()
            )
        }
    }

    private fun copyMusicPaths(info: MusicInfo, music: MusicItem) {
        info.beatConfigPath = music.beatConfigPath
        info.musicPath = music.musicPath
    }

    /**
     * Calls playMusic(false), then opens the clip screen through
     * MusicEditFragment.onMusicClipResponse. The fragment must be a MusicEditFragment, or the cast
     * throws.
     */
    private fun showClipFragment(music: MusicItem, startTime: Int) {

        val musicStoreSubModuleCore = AxisService.factory.getService(IMusicStoreCore::class.java)
        musicStoreSubModuleCore?.playMusic(false)
        // The beat config is read from disk behind a loading dialog only when it is not cached and
        // its path is non-blank. On success and on error alike, the dialog is dismissed and the
        // clip screen still opens.
        if (MusicDataRepository.getInstance().getCachedBeatConfig(music.id) == null && !BlankUtil.isBlank(music.beatConfigPath)) {
            onLoading()
            MusicDataRepository.getInstance()
                .fetchBeatConfigFromDisk(music.id, music.beatConfigPath).subscribe({
                    onLoaded()
                    (getFragment() as MusicEditFragment).onMusicClipResponse(music, startTime)
                }) {
                    MLog.error(TAG, "getMusicBeatConfig ", it)
                    onLoaded()
                    (getFragment() as MusicEditFragment).onMusicClipResponse(music, startTime)
                }
        } else {
            (fragment as MusicEditFragment).onMusicClipResponse(music, startTime)
        }
    }

    /**
     * A selected row writes its position and the current tab back into the view model. An
     * unselected row has its state reset to 0, so binding is what clears rows that lost selection.
     */
    private fun updateItemView(position: Int, musicInfo: MusicInfo, holder: ViewHolder) {//这条item所专属的index
        if (musicInfo == musicViewModel.noMusicInfo) {
            holder.musicImage?.setImageResource(R.drawable.musicpanel_none)
        } else {
            AxisService.factory.getService(IImageService::class.java)?.run {
                this.universalLoadUrl(
                    musicList[position].imgUrl,
                    holder.musicImage,
                    R.drawable.img_no_musicpic,
                    -1
                )
            }
        }
        // 包含选中
        if (musicInfo.selected) {
            //保存选中数据
            musicViewModel.currentPosition.setPosition(position)
            musicViewModel.currentPosition.setTabId(musicViewModel.currentTabId)
            if (musicInfo == musicViewModel.noMusicInfo) {
                // 无音乐
                holder.musicPrepare.visibility = View.INVISIBLE
                holder.musicClipLayout.visibility = View.VISIBLE
                holder.musicClip.visibility = View.INVISIBLE
            } else {
                // Both views are made visible first; the state branches below hide what does not
                // apply.
                holder.musicClipLayout.visibility = View.VISIBLE
                holder.musicClip.visibility = View.VISIBLE
                when (musicInfo.state) {
                    1 -> {
                        // 选中，且正在准备音乐
                        holder.musicClip.visibility = View.INVISIBLE
                        holder.musicPrepare.visibility = View.VISIBLE
                        holder.musicPrepare.isIndeterminate = false
                        holder.musicPrepare.isIndeterminate = true
                    }
                    2 -> {
                        holder.musicPrepare.visibility = View.INVISIBLE
                        holder.musicClip.visibility = View.VISIBLE
                    }
                    // State 3 hides the spinner and keeps the clip icon visible from the lines
                    // above.
                    3 -> holder.musicPrepare.visibility = View.INVISIBLE
                }
            }

            holder.musicName.setMarquee(true)//選中狀態
            holder.musicName.requestFocus()
        } else {//没有选中
            holder.musicPrepare.visibility = View.INVISIBLE
            // This reset happens during binding, so data for an off-screen row keeps its old state
            // until that row is bound again.
            musicInfo.state = 0
            holder.musicClipLayout.visibility = View.INVISIBLE
            holder.musicName.setMarquee(false)//非選中狀態
            holder.musicName.clearFocus()
        }
    }

    /**
     * The stored position can outlive a list that setMusicList replaced, so positions at or past
     * the list size are logged and skipped. Any Throwable from notifyItemChanged is logged rather
     * than rethrown.
     */
    private fun notifyItemSafely(position: Int) {
        try {
            if (position < musicList.size) {
                notifyItemChanged(position)
            } else {
                MLog.error(TAG, "Can not notifyItemChanged for position %s musicList size %s", position, musicList.size)
            }
        } catch (t: Throwable) {
            Logger.errorWithThrowable(TAG, "NotifyItemChanged Error", t)
        }
    }

    //重置下載音樂數據
    private fun resetDownloadState() {
        // Clearing the pending item makes later messages for the same download be ignored. The
        // dialog is reset and hidden only while it is added to a fragment manager.
        pendingMusicItem = null
        progressDialog?.run {
            if (this.isAdded) {
                MLog.info(TAG, "resetDownloadState")
                progressDialog!!.setProgress(0f)
                progressDialog!!.hide()
            }
        }
    }

    /**
     * Builds the non-cancelable dialog once and reuses it for every later download; dismissing it
     * resets its progress to 0.
     */
    private fun showDownloadDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressLoadingDialog.Builder()
                .text(fragment.getString(R.string.loading))
                .cancelable(false).build()

            progressDialog!!.setDialogListener(object :
                ProgressLoadingDialog.DialogListener {
                override fun onDismiss() {
                    MLog.debug(TAG, "onDismiss")
                    progressDialog!!.setProgress(0f)
                }

                override fun onCancel() {
                    MLog.debug(TAG, "onCancel")
                }
            })

        }

        progressDialog!!.show(fragment, "MusicEditFragment_download")
    }

    /**
     * Returns network availability and shows a toast when there is none.
     */
    fun checkNetToast(): Boolean {
        val neton = NetworkUtils2.isNetworkAvailable()
        if (!neton) {
            ToastHelper.showToast(fragment.getString(R.string.str_network_not_capable))
        }
        return neton
    }

    /**
     * Converts the item, starts its download and shows the dialog. Calling it again replaces the
     * pending item and action, so only the latest download's messages are handled.
     */
    fun startDownload(musicInfo: MusicInfo, action: Int) {
        val music = MusicDataRepository.getInstance().toMusicItem(musicInfo)
        val musicStoreSubModuleCore = AxisService.factory.getService(IMusicStoreCore::class.java)
        musicStoreSubModuleCore?.startDownloadMusic(music, false)
        showDownloadDialog()
        pendingMusicItem = music
        downloadAction = action
    }

    /**
     * The click listener captures this bind's position and musicInfo, so a tap acts on the data as
     * it was when the row was last bound.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val musicInfo = musicList[position]
        holder.musicName?.text = musicInfo.name

        // When another item was selected, it is cleared to state 0 and unselected, and its old row
        // is redrawn if it belongs to this tab.
        holder.itemView?.setOnClickListener { v ->
            if (musicViewModel.getMusicAtPosition() != null && musicViewModel.getMusicAtPosition() != musicInfo) {//点击了不一样的item
                //还原之前选中的musicInfo
                val previous = musicViewModel.getMusicAtPosition()
                previous?.state = 0
                previous?.position = position
                previous?.selected = false

                if (musicViewModel.currentPosition.getTabId() == musicViewModel.currentTabId) {
                    notifyItemSafely(musicViewModel.currentPosition.getPosition())//刷新一下不选中状态
                }
            }

            // Selection is recorded before the debounce check. With taps at 1000 ms and 1300 ms,
            // the second tap is within 500 ms, so it still moves the selection but does not run
            // selectMusic again.
            musicViewModel.currentPosition.setTabId(musicViewModel.currentTabId)
            musicViewModel.currentPosition.setPosition(position)//selected动画一直跟着所存对应的tab
            musicInfo.selected = true
            // 防连点
            if (System.currentTimeMillis() - lastClickTime > 500L) {
                selectMusic(musicInfo)
                lastClickTime = System.currentTimeMillis()
            }
        }

        updateItemView(position, musicInfo, holder)//refresh selectedPosition
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.edit_music_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null list leaves the adapter empty; every row is redrawn.
     */
    fun setMusicList(list: List<MusicInfo>?) {
        musicList.clear()
        list?.let { musicList.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        MLog.info(TAG, "onAttachedToRecyclerView")
        super.onAttachedToRecyclerView(recyclerView)
        // Subscribing here lets the generated SlyBinder deliver download and prepare messages to
        // this adapter. Both onDetachedFromRecyclerView and onDestroy unsubscribe.
        Sly.api.subscribe(this)
    }

    fun onDestroy() {
        Sly.api.unSubscribe(this)
        MLog.info(TAG, "onDestroy")
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        MLog.info(TAG, "onDetachedFromRecyclerView")
        super.onDetachedFromRecyclerView(recyclerView)
        Sly.api.unSubscribe(this)
    }

    /**
     * Dismisses only a dialog that exists and is currently added; otherwise it does nothing.
     */
    @Synchronized
    fun onLoaded() {
        val loading = loadingDialog ?: return
        if (loading.isAdded) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * Dismisses any dialog already showing, builds one full-screen dialog on first use, and shows
     * it again in the fragment.
     */
    fun onLoading() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder()
                .canceledOnTouchOutside(false)
                .showFullScreen(true)
                .build()
        }
        loadingDialog!!.showInFragment(fragment)
    }

    /**
     * Any value except 2 moves the currently stored row from state 1 (spinner) to state 2 (clip
     * icon) and redraws it. The stored position must be within the list bounds, and the row's
     * state must be 1.
     */
    @MessageBinding
    fun onMusicPrepareState(busEventArgs: IntValueMessage) {
        if (2 != busEventArgs.value) {
            val currentPos = musicViewModel.currentPosition.getPosition()
            if (currentPos in 0 until musicList.size &&
                    musicList[currentPos].state == 1) {
                musicList[musicViewModel.currentPosition.getPosition()].state = 2
                notifyItemSafely(musicViewModel.currentPosition.getPosition())
            }
        }
    }

    /**
     * Acts only on messages for pendingMusicItem's id and compares download states by enum name.
     * FINISH runs the follow-up chosen by downloadAction, starting at time 0. FINISH and ERROR
     * both set the selected item to state 2 when the ids match, then reset the download state.
     * DOWNLOADING only updates the dialog.
     */
    @MessageBinding
    fun refreshMusicDownloadState(busEventArgs: MusicItemMessage) {
        if (busEventArgs.music != null && pendingMusicItem != null) {
            if (busEventArgs.music.id == pendingMusicItem!!.id) {
                if (busEventArgs.music.state.name == IMusicStoreClient.DownLoadState.FINISH.name) {
                    if (downloadAction == actionShowFragment) {
                        (fragment as MusicEditFragment).playMusicItem(busEventArgs.music, 0)
                    } else if (downloadAction == actionPlay) {
                        showClipFragment(busEventArgs.music, 0)
                    }

                    // With no selected item, the id is compared against -1L.
                    if (busEventArgs.music.id == (musicViewModel.getMusicAtPosition()?.id ?: -1L)) {
                        val selectedInfo = musicViewModel.getMusicAtPosition()
                        selectedInfo?.state = 2
                        selectedInfo?.musicPath = busEventArgs.music.musicPath
                    }

                    resetDownloadState()
                } else if (busEventArgs.music.state.name == IMusicStoreClient.DownLoadState.ERROR.name) {
                    if (busEventArgs.music.id == (musicViewModel.getMusicAtPosition()?.id ?: -1L)) {
                        musicViewModel.getMusicAtPosition()?.state = 2
                    }
                    resetDownloadState()
                } else if (busEventArgs.music.state.name == IMusicStoreClient.DownLoadState.DOWNLOADING.name) {
                    if (null != progressDialog && progressDialog!!.isAdded) {
                        MLog.debug(TAG, "info.musicProgress = " + pendingMusicItem!!.musicProgress)
                        // Progress is divided by 100 for the dialog, so a musicProgress of 45
                        // becomes 0.45.
                        progressDialog!!.setProgress(pendingMusicItem!!.musicProgress / 100f)
                        progressDialog!!.setMessage(fragment.getString(R.string.loading))
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return musicList.size
    }

    fun getFragment(): Fragment {
        return fragment
    }

    fun setOnItemSelectListener(listener: OnItemSelectListener) {
        this.itemSelectListener = listener
    }

    interface OnItemSelectListener {
        fun onSelect(musicInfo: MusicInfo)
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding only sets their
     * content and visibility.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val musicName: MarqueeTextView
        val musicImage: ImageView
        val musicPrepare: ProgressBar
        val musicClipLayout: View
        val musicClip: ImageView

        init {
            musicName = v.findViewById(R.id.music_name)
            musicImage = v.findViewById(R.id.music_image)
            musicClipLayout = v.findViewById(R.id.music_clip_layout)
            musicClip = v.findViewById(R.id.music_clip)
            musicPrepare = v.findViewById(R.id.music_prepare)
        }
    }

}
