/*
 * Runs the background-music step of the video editor. The user browses tabbed track lists,
 * previews a track through the IMusicStoreCore player service, sets music and video volume with
 * two seek bars, and commits the choice into the edit draft. A list tap, a picker result or a clip
 * action moves musicEditMode between preview, volume-only, picked, restored and applied, and most
 * volume and playback branches read that mode. Committing goes through playMusicItem, which writes
 * EditPrivate, pushes the track and rates into the CameraModel filter and restarts the effect
 * holder. onCreate must obtain the activity-scoped view model, and onCreateView must fetch
 * effectHolder and editPrivate and bind views, before any listener or lifecycle callback uses
 * them.
 */
package com.vi.minivideo.main.camera.edit

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.music.MusicItem
import com.alrabex.api.videorecord.IMediaInfoRequireListener
import com.alrabex.ymrmodel.MediaSampleExtraInfo
import com.vi.baseapi.music.service.IMusicStoreCore
import com.vi.baseapi.music.service.IntValueMessage
import com.vi.baseapi.music.service.MusicInfo
import com.vi.baseapi.music.service.OnMusicActionListener
import com.vi.baseapi.music.service.OnMusicClipListener
import com.vi.basesdk.util.NetworkUtils2
import com.vi.basesdk.util.ParseUtil
import com.vi.baseui.utils.ToastHelper
import com.vi.minivideo.main.R
import com.vi.minivideo.main.camera.edit.draft.IEditDraftController
import com.vi.minivideo.main.camera.edit.effect.EffectApplierFragment
import com.vi.minivideo.main.camera.edit.effect.EffectHolder
import com.vi.minivideo.main.camera.edit.music.MusicAdapter
import com.vi.minivideo.main.camera.edit.music.MusicTabAdapter
import com.vi.minivideo.main.camera.edit.viewmodel.MusicEditViewModel
import com.vi.minivideo.main.camera.model.CameraModel
import com.vi.minivideo.main.camera.record.game.http.MusicBeatConfig
import com.vi.minivideo.main.camera.record.game.http.MusicDataRepository
import com.vi.minivideo.main.camera.record.model.MagicAudio
import com.vi.minivideo.main.camera.statistic.CameraStatistics
import com.vi.minivideo.opt.EditPrivate
import com.vi.minivideo.widget.xrecyclerview.CustomFooterViewCallBack
import com.vi.minivideo.widget.xrecyclerview.XRecyclerView
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.StringUtils
import com.yy.mobile.util.log.MLog
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import tv.athena.annotation.MessageBinding
import app.music.HiidoStatisticsReporter
import app.navigation.DraftNavigator
import app.axis.AxisService

/**
 * Acts as the listener for tab clicks, list selection, clip callbacks, effect-holder playback
 * callbacks and music picker actions. The view model is taken from the hosting activity, so list
 * data and selection outlive this fragment's view.
 */
@Suppress("LocalVariableName")
class MusicEditFragment : EffectApplierFragment(),
        MusicTabAdapter.OnItemClickListener,
        MusicAdapter.OnItemSelectListener, OnMusicClipListener,
        MediaCallback, OnMusicActionListener {

    /**
     * Set to true once saveMusicToDraft has written a track into the draft.
     */
    private var hasEditPrivate = false
    private lateinit var musicViewModel: MusicEditViewModel

    private lateinit var musicRecycleView: XRecyclerView
    private lateinit var tabRecycleView: RecyclerView
    private lateinit var volumeChangeListener: OnVolumeChangeListener

    private lateinit var musicSeekBar: SeekBar
    private lateinit var videoSeekBar: SeekBar

    private lateinit var musicAddView: ImageView
    private lateinit var musicDoneView: ImageView
    private lateinit var musicCloseView: ImageView
    private lateinit var musicLoadingLayout: View
    private lateinit var musicLoadingView: View
    private lateinit var musicLoadingText: TextView
    /**
     * The track the fragment is acting on. onSelect, onActivityResult, the done and close handlers
     * and onMusicActionDone all overwrite it, and onProgress reads its musicStartTime to re-seek
     * the preview.
     */
    private var currentMusicInfo: MusicInfo? = null

    private lateinit var editDraftController: IEditDraftController
    private lateinit var effectHolder: EffectHolder
    private lateinit var editPrivate: EditPrivate
    /**
     * While this dialog is showing, onProgress returns early. dismissClipDialog dismisses it and
     * sets it back to null.
     */
    private var clipDialog: DialogFragment? = null

    /**
     * Holds the beat-config subscriptions started by setBgMusicImpl. They are cleared in
     * onDestroyView, so a result that arrives later is dropped.
     */
    private val disposables = CompositeDisposable()

    /**
     * Holds one of the MusicEditMode ints and starts as idle. Comparisons use == against plain Int
     * values, so null would match no mode.
     */
    private var musicEditMode : Int? = MusicEditMode.idleMode()
    /**
     * Set by onMusicPrepareState and cleared whenever a new preview or clip replay starts.
     * onProgress re-seeks the store player only while this is true.
     */
    private var musicPrepared = false

    /**
     * Seek bar progress is divided by this to get a volume, so progress 75 gives 0.75f. Rates are
     * multiplied by it to position the bars, so 0.25f gives progress 25.
     */
    private val progressScale = 100.0f
    private var musicTracking = false
    private var videoTracking = false

    /**
     * The effect holder's duration is divided by 1000 and passed as durationSec, together with a
     * fixed request value and a source tag.
     */
    private fun openMusicSelect() {
        val durationSec = this.effectHolder.getDuration() / 1000
        DraftNavigator.navigateToMusicPicker(
                getEditActivity(),
                5,
                durationSec,
                "music_from_edit"
        )
        HiidoStatisticsReporter.reportEventCode0008()
    }

    /**
     * Sends a show event, with the mapped edit source, each time the fragment is shown.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        HiidoStatisticsReporter.reportEventCode0001(HiidoStatisticsReporter.mapMusicSource(
                "edit_music_from_edit"))
    }

    /**
     * Handles the picker result. It returns silently when there is no intent or no music_info
     * parcel, and the start time defaults to 0. It deselects the old item, selects the picked
     * track in the view model and resets the tab strip. It then silences the store player, sets
     * volumes from the bars and commits the track to the draft and filter, leaving the mode as
     * picked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (intent == null) {
            return
        }

        val musicInfo = intent.getParcelableExtra<MusicItem>("music_info") ?: return
        val mMusicStartTime = intent.getIntExtra("music_start_time", 0)

        musicViewModel.getMusicAtPosition()?.selected = false

        val musicItem = MusicDataRepository.getInstance().toMusicInfo(musicInfo)
        musicItem.musicStartTime = mMusicStartTime
        musicViewModel.selectMusic(musicItem)
        resetTabScroll()

        currentMusicInfo = MusicDataRepository.getInstance().toMusicInfo(musicInfo)
        musicEditMode = MusicEditMode.pickedMode()
        // Gives the store player an empty path and zero volume before the picked track goes to the
        // effect holder. onSelect uses the same pair for the no-music item.
        AxisService.factory.getService(IMusicStoreCore::class.java)?.playMusic("", false)
        AxisService.factory.getService(IMusicStoreCore::class.java)?.setVolume(0f, 0f)

        // Both volumes come from the current bar positions. For example, video bar 40 and music
        // bar 80 give setVolume(0.4f, 0.8f).
        val videoVolume: Float = videoSeekBar.progress / progressScale
        effectHolder.setVolume(
                videoVolume, musicSeekBar.progress / progressScale
        )

        // Writes the draft, applies the filter and refreshes the bars. Unlike playMusicItem, this
        // does not change musicEditMode, so it stays picked.
        applyMusicItem(musicInfo, mMusicStartTime)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so list data, tabs and selection are shared with anything else
        // in that activity that requests MusicEditViewModel.
        musicViewModel = ViewModelProviders.of(requireActivity()).get(MusicEditViewModel::class.java)
    }

    /**
     * The order matters. The draft must hold the new path, id and start time before
     * applyMusicSource reads them, and the bars are refreshed from the draft rates last.
     */
    private fun applyMusicItem(musicInfo: MusicItem, musicStartTime: Int) {
        saveMusicToDraft(musicInfo, musicStartTime)
        applyMusicSource()
        syncSeekBars()
    }

    private fun syncSeekBars() {
        refreshSeekBars()
    }

    /**
     * Reselects the track already stored in the draft when the camera filter has a background
     * music path. Without a filter or a path, nothing changes. The lookup uses the draft's music
     * id and its local flag, mapped to 1 for local and 0 otherwise. With no downloaded match, the
     * no-music item is deselected instead. In both cases the mode becomes applied.
     */
    private fun restoreMusicSelection() {
        val filter = CameraModel.getInstance().filter ?: return
        if (!ParseUtil.isEmpty(filter.getBackgroundMusicPath())) {
            val isLocal = editPrivate.mLocalMusic == 1
            val matchedMusic = musicViewModel.findDownloadedMusic(
                    editPrivate.musicId,
                    if (isLocal) 1 else 0
            )
            if (matchedMusic != null) {
                val musicInfo = MusicDataRepository.getInstance().toMusicInfo(matchedMusic)
                musicInfo.musicStartTime = editPrivate.mMusicStartTime
                musicViewModel.selectMusic(musicInfo)
            } else {
                musicViewModel.noMusicInfo.selected = false
            }
            musicEditMode = MusicEditMode.appliedMode()
        }
    }

    /**
     * Builds the horizontal track list with a hidden load-more footer. Paging asks the view model
     * for the next page of the current tab, unless that tab is flagged, in which case the list is
     * told there is no more. Each LiveData emission replaces the adapter list and ends the
     * load-more state. An empty or null list then shows the no-music panel, and any other list
     * hides the loading panel.
     */
    private fun initMusicList() {
        val loadMoreView = LayoutInflater.from(context)
            .inflate(R.layout.edit_music_load_more_item, null)
        // Starts hidden. FooterViewCallback shows it only while a page is loading.
        loadMoreView.visibility = View.GONE
        musicRecycleView.setFootView(loadMoreView, FooterViewCallback())
        musicRecycleView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
            }

            override fun onLoadMore() {
                if (musicViewModel.isCurrentTabFlagged()) {
                    musicRecycleView.setNoMore(true)
                    return
                }

                musicViewModel.loadMusicList(true, musicViewModel.currentTabId)
            }
        })

        musicRecycleView.adapter = MusicAdapter(this, musicViewModel)
        val musicAdapter: MusicAdapter = musicRecycleView.adapter as MusicAdapter
        // Seeds the adapter with the list the view model already holds, before the observer below
        // is registered.
        musicAdapter.setMusicList(musicViewModel.musicList)

        musicViewModel.musicListLiveData.observe(viewLifecycleOwner, Observer { musicInfoList ->
            MLog.info(TAG, "mCurrentMusicList observe %s", musicInfoList)
            val adapter: MusicAdapter = musicRecycleView.adapter as MusicAdapter
            adapter.setMusicList(musicInfoList)
            musicRecycleView.loadMoreComplete()

            // Parsed as (size ?: 0) == 0, so a null list counts as empty.
            if (musicInfoList?.size ?: 0 == 0) {
                showNoMusic()
            } else {
                dismissLoadingDialog()
            }
        })
        (musicRecycleView.adapter as MusicAdapter).setOnItemSelectListener(this)
        musicRecycleView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Wires both bars, then sets their enabled state, thumb and position from the filter and the
     * draft. Only drags by the user change volumes: the fromUser checks keep the progress writes
     * in this method and in refreshSeekBars from feeding back into playback.
     */
    private fun initSeekBars() {
        musicSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val volume: Float = progress / progressScale
                    MLog.info(TAG, " setMusicVolume = $volume")
                    // Routes music volume by mode. In applied or picked mode, the effect holder's
                    // background music gets the volume and the store player is muted. In preview
                    // or restored mode, the store player gets it and the holder's music is muted.
                    // In idle or volume-only mode, neither player changes, but the draft's
                    // mMusicRate is still updated below.
                    if (musicEditMode == MusicEditMode.appliedMode() || musicEditMode == MusicEditMode.pickedMode()) {
                        effectHolder.setBackgroundMusicVolume(volume)
                        AxisService.factory.getService(IMusicStoreCore::class.java)?.setVolume(0f, 0f)
                    } else if (musicEditMode == MusicEditMode.previewMode() || musicEditMode == MusicEditMode.restoredMode()) {
                        AxisService.factory.getService(IMusicStoreCore::class.java)?.setVolume(volume, volume)
                        effectHolder.setBackgroundMusicVolume(0f)
                    }
                    editPrivate.mMusicRate = volume
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Records that the user has finished a drag on the music bar, alongside a
                // statistics event.
                musicTracking = true
                CameraStatistics.reportLabelEvent("0006")
                MLog.info(TAG, "onStopTrackingTouch")
            }
        })
        videoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Video volume goes straight to the effect holder and the draft, whatever the
                    // mode.
                    val volume: Float = progress / progressScale
                    MLog.info(TAG, " setVideoVolume = $volume")
                    effectHolder.setVideoVolume(volume)
                    editPrivate.mVideoRate = volume
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                videoTracking = true
                CameraStatistics.reportLabelEvent("0005")
                MLog.info(TAG, "onStopTrackingTouch")
            }
        })
        // seekBar状态
        val filter = CameraModel.getInstance().filter ?: return
        // With a background music path, the video bar is enabled only if the effect holder has mic
        // audio, and the music bar is enabled. Without a path, the video bar is enabled and the
        // music bar disabled. If the camera has no filter, the method returns above, leaving the
        // bars unset and resetVolumeRates not called.
        if (!ParseUtil.isEmpty(filter.getBackgroundMusicPath())) {
            videoSeekBar.isEnabled = effectHolder.haveMicAudio()
            videoSeekBar.thumb = resources.getDrawable(
                    if (videoSeekBar.isEnabled) R.drawable.icon_beauty_seekbar
                    else R.drawable.icon_beauty_seekbar_unable
            )
            musicSeekBar.isEnabled = true
            musicSeekBar.thumb = resources.getDrawable(R.drawable.icon_beauty_seekbar)
            videoSeekBar.progress = (editPrivate.mVideoRate * progressScale).toInt()
            musicSeekBar.progress = (editPrivate.mMusicRate * progressScale).toInt()
        } else {
            videoSeekBar.isEnabled = true
            videoSeekBar.thumb = resources.getDrawable(R.drawable.icon_beauty_seekbar)
            musicSeekBar.isEnabled = false
            musicSeekBar.thumb = resources.getDrawable(R.drawable.icon_beauty_seekbar_unable)
            videoSeekBar.progress = (editPrivate.mVideoRate * progressScale).toInt()
            musicSeekBar.progress = (editPrivate.mMusicRate * progressScale).toInt()
        }
        // Runs after the bars are positioned, so they show the rates stored before this reset. The
        // new rates reach the bars the next time refreshSeekBars runs.
        resetVolumeRates()
    }

    /**
     * Seeds the tab adapter from the view model, then keeps it in sync with tabsLiveData for the
     * view's lifetime. This fragment receives tab clicks through onTabChanged.
     */
    private fun initTabList() {
        tabRecycleView.adapter = MusicTabAdapter()
        val adapter: MusicTabAdapter = tabRecycleView.adapter as MusicTabAdapter
        adapter.setTabData(musicViewModel.tabs)

        musicViewModel.tabsLiveData.observe(viewLifecycleOwner, Observer {
            (tabRecycleView.adapter as MusicTabAdapter).setTabData(it)
        })
        (tabRecycleView.adapter as MusicTabAdapter).setOnItemClickListener(this)
        tabRecycleView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Must run before the init methods, which use these lateinit views. The add, done and close
     * buttons route to their click handlers.
     */
    private fun bindViews(root: View) {
        musicRecycleView = root.findViewById(R.id.music_list)
        tabRecycleView = root.findViewById(R.id.music_tab_list)
        musicAddView = root.findViewById(R.id.music_add)
        musicAddView.setOnClickListener { onMusicAddClick(it) }

        musicDoneView = root.findViewById(R.id.music_done)
        musicDoneView.setOnClickListener { onMusicDoneClick(it) }
        musicCloseView = root.findViewById(R.id.music_close)
        musicCloseView.setOnClickListener { onMusicCloseClick(it) }

        videoSeekBar = root.findViewById(R.id.record_seekbar)

        musicSeekBar = root.findViewById(R.id.music_seekbar)
        musicLoadingLayout = root.findViewById(R.id.loading)
        musicLoadingView = root.findViewById(R.id.loading_progress)
        musicLoadingText = root.findViewById(R.id.content)
    }

    /**
     * The order matters here. editPrivate and effectHolder are lateinit and are read by
     * initSeekBars and restoreMusicSelection, so they are fetched first, and views are bound
     * before any list or bar is set up. The video-listener registration here is later balanced by
     * onHiddenChanged.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_music_edit, container, false)
        // Setting a click listener makes the root clickable, so taps on the panel background are
        // consumed here.
        root.setOnClickListener { onRootClick(it) }

        editDraftController = getEditDraftController()
        effectHolder = getEffectHolder()
        editPrivate = editDraftController.editPrivate

        effectHolder.addVideoListener(this)

        bindViews(root)
        initMusicList()
        initTabList()
        initSeekBars()
        restoreMusicSelection()

        return root
    }

    private fun onRootClick(view: View) {
        // Do nothing.
    }

    private fun onMusicAddClick(view: View) {
        openMusicSelect()
    }

    /**
     * Commits whatever item is at the view model's position, then hides the editor panel. The
     * no-music item is applied as a track at start 0 with background volume forced to 0. In picked
     * mode the track is already in the draft, so only its id is kept for reporting. Otherwise a
     * downloaded copy is applied at its start time; failing that, a download starts if online, or
     * a toast appears if offline. A null item skips all of this but still reports and hides.
     */
    private fun onMusicDoneClick(view: View) {
        currentMusicInfo = musicViewModel.getMusicAtPosition()
        var strMusicMd5 = ""
        currentMusicInfo?.let { musicInfo ->
            if (musicInfo == musicViewModel.noMusicInfo) {
                val musicItem = MusicDataRepository.getInstance().toMusicItem(currentMusicInfo)
                // toMusicItem must return non-null for the no-music item, or this throws.
                playMusicItem(musicItem!!, 0)
                effectHolder.setBackgroundMusicVolume(0f)

                CameraStatistics.recordStats.musicIdText = "0"
                CameraStatistics.recordStats.musicSourceType = "0"
            } else if (musicEditMode == MusicEditMode.pickedMode()) {
                strMusicMd5 = currentMusicInfo!!.id.toString()
            } else {
                strMusicMd5 = currentMusicInfo!!.id.toString()
                // Only previewed or clip-restored tracks that differ from the view model's current
                // music overwrite the record stats with this id.
                if (musicEditMode == MusicEditMode.restoredMode() || musicEditMode == MusicEditMode.previewMode()) {
                    if (currentMusicInfo != musicViewModel.currentMusic) {
                        CameraStatistics.recordStats.musicIdText = strMusicMd5
                        CameraStatistics.recordStats.musicSourceType = "4"
                    }
                }
                val musicDownloadItem = musicViewModel.findDownloadedMusic(
                    currentMusicInfo!!.id.toLong(), currentMusicInfo!!.isLocalMusic
                )
                // Without a downloaded copy, nothing is applied now. The download is started
                // through the adapter with argument 1 when the network is available.
                if (musicDownloadItem == null) {
                    if (NetworkUtils2.isNetworkAvailable()) {
                        (musicRecycleView.adapter as MusicAdapter).startDownload(currentMusicInfo!!, 1)
                    } else {
                        ToastHelper.showToast(getString(R.string.str_network_less_music))
                    }
                } else {
                    playMusicItem(musicDownloadItem, currentMusicInfo!!.musicStartTime)
                }
            }
        }

        // The event shape depends on whether the committed item equals the view model's current
        // music. strMusicMd5 stays empty for the no-music item and for a null item.
        if (currentMusicInfo == musicViewModel.currentMusic) {
            HiidoStatisticsReporter.reportEventCode0006("5", strMusicMd5, "0")
        } else {
            val mirrorSource = HiidoStatisticsReporter.mapMusicSource("edit_music_from_edit")
            HiidoStatisticsReporter.reportEventCode0006(mirrorSource, strMusicMd5, musicViewModel.currentTabId.toString())
        }

        getEditActivity().hideEditWithAnim()

        // A separate change event is sent only for a real track that differs from the view model's
        // current music.
        if (currentMusicInfo != null && currentMusicInfo != musicViewModel.noMusicInfo
                && currentMusicInfo != musicViewModel.currentMusic) {
            HiidoStatisticsReporter.reportEventCode0003(currentMusicInfo!!.id.toString())
        }
    }

    /**
     * Discards any preview and ignores the list selection. The no-music item is committed at start
     * 0 through playMusicItem, record stats are reset to zero values, and the panel hides.
     */
    private fun onMusicCloseClick(view: View) {
        currentMusicInfo = musicViewModel.noMusicInfo
        val musicItem = MusicDataRepository.getInstance().toMusicItem(currentMusicInfo)
        playMusicItem(musicItem!!, 0)

        CameraStatistics.recordStats.musicIdText = "0"
        CameraStatistics.recordStats.musicSourceType = "0"

        HiidoStatisticsReporter.reportEventCode0006(HiidoStatisticsReporter.mapMusicSource(
                "edit_music_from_edit"), "", "1")

        getEditActivity().hideEditWithAnim()
    }

    /**
     * Copies the track's id, local flag, name, singer, path, beat config path and start time into
     * the draft, then persists it with updateDraft(true). It returns early for a null track or
     * when the controller has no editPrivate. editPrivate is re-read from the controller, so the
     * writes go to the controller's current object. Volume rates are not touched, and only
     * positive ids update the record stats.
     */
    private fun saveMusicToDraft(musicInfo: MusicItem?, mMusicStartTime: Int) {
        if (musicInfo == null || getEditDraftController()?.editPrivate == null) {
            return
        }
        hasEditPrivate = true
        editPrivate = getEditDraftController()!!.editPrivate
        editPrivate.musicId = musicInfo.id
        editPrivate.mLocalMusic = musicInfo.isLocalMusic
        editPrivate.musicName = musicInfo.name
        editPrivate.artistName = musicInfo.singer
        editPrivate.musicPath = musicInfo.musicPath
        editPrivate.beatConfigPath = musicInfo.beatConfigPath
        editPrivate.mMusicStartTime = mMusicStartTime
        getEditDraftController()!!.updateDraft(true)

        if (musicInfo.id > 0) {
            CameraStatistics.recordStats.musicIdText = musicInfo.id.toString()
        }
    }

    /**
     * Picks default music and video rates from the draft's content, with later rules overriding
     * earlier ones. A music or back-music path plus magic audio gives 0.5/0.25; music alone gives
     * 1/0; magic audio alone gives 1/0; neither gives 0.5/0.5. A game expression with a music path
     * then forces 1/0. Source 1 finally forces 0.5/0.5, which puts both bars at 50.
     */
    private fun resetVolumeRates() {
        val magicAudios = MagicAudio.convertJsonToMagicAudioList(editPrivate.mMagicAudioPathList)
        if (!TextUtils.isEmpty(editPrivate.musicPath) || !TextUtils.isEmpty(editPrivate.mBackMusicPath)) {
            if (magicAudios.isNotEmpty()) {
                editPrivate.mMusicRate = 0.5f
                editPrivate.mVideoRate = 0.25f
            } else {
                editPrivate.mMusicRate = 1f
                editPrivate.mVideoRate = 0f
            }
        } else if (magicAudios.isNotEmpty()) {
            editPrivate.mMusicRate = 1f
            editPrivate.mVideoRate = 0f
        } else {
            editPrivate.mMusicRate = 0.5f
            editPrivate.mVideoRate = 0.5f
        }
        if (editPrivate.mHasGameExpression && !TextUtils.isEmpty(editPrivate.musicPath)) {
            editPrivate.mMusicRate = 1f
            editPrivate.mVideoRate = 0f
        }
        if (editPrivate.source == 1) {
            editPrivate.mMusicRate = 0.5f
            editPrivate.mVideoRate = 0.5f
        }
    }

    fun onMusicClipResponse(musicInfo: MusicItem, startTime: Int) {
        if (clipDialog != null && clipDialog!!.dialog != null) {
            if (clipDialog!!.dialog!!.isShowing) {
                MLog.info(TAG, "onMusicClipResponse short 500")
                return
            }
        }

        if (StringUtils.isEmpty(musicInfo.musicPath)) {
            return
        }
    }

    /**
     * Branches on whether the draft's musicPath exists on disk. Only an existing file goes through
     * setBgMusicImpl, which installs the filter and restarts the effect holder.
     */
    fun applyMusicSource() {
        if (!FileUtil.isFileExist(editPrivate.musicPath)) {
            // No music file: keep the video track only.
            val filter = CameraModel.getInstance().filter
            // The draft's path, video rate and start time are still passed, but the music rate is
            // 0.
            filter.setBgMusic(editPrivate.musicPath, editPrivate.mVideoRate, 0f, editPrivate.mMusicStartTime)
            return
        }
        setBgMusicImpl()
    }

    /**
     * Pushes the path, both rates and the start time into the camera filter, then clears the
     * effect holder's rhythm listener. It requests the beat config and installs a
     * RhythmInfoListener when the config is delivered; until then no rhythm listener is set.
     * Finally it sets the filter and starts the effect holder.
     */
    private fun setBgMusicImpl() {
        val filter = CameraModel.getInstance().filter
        filter.setBgMusic(editPrivate.musicPath, editPrivate.mVideoRate, editPrivate.mMusicRate,
                editPrivate.mMusicStartTime)
        getEffectHolder()!!.setMediainforequirelistener(null)
        disposables.add(MusicDataRepository.getInstance()
                .getMusicBeatConfig(editPrivate.musicId, editPrivate.beatConfigPath)
                .subscribe({ config ->
                    getEffectHolder()!!.setMediainforequirelistener(RhythmInfoListener(this, config))
                }, { ErrorLogger(it) }))
        getEffectHolder()!!.setVideoFilter(filter)
        getEffectHolder()!!.start()
    }

    private fun resetTabScroll() {
        // Select the first tab item and scroll to position 0.
        if ((tabRecycleView.adapter?.itemCount ?: 0) > 0) {
            (tabRecycleView.adapter as MusicTabAdapter).setSelectedPosition(0)
            // Scrolls the track list, not the tab list, back to its first item.
            musicRecycleView.scrollToPosition(0)
        }
    }

    /**
     * Full commit path. It writes the draft and filter through applyMusicItem, calls the store
     * player's playMusic(false), and marks the mode as applied, so later music-bar drags drive the
     * effect holder's background volume.
     */
    fun playMusicItem(musicInfo: MusicItem, musicStartTime: Int) {
        applyMusicItem(musicInfo, musicStartTime)
        AxisService.factory.getService(IMusicStoreCore::class.java)?.playMusic(false)
        musicEditMode = MusicEditMode.appliedMode()
    }

    private fun dismissLoadingDialog() {
        musicLoadingLayout.visibility = View.GONE
    }

    /**
     * Runs when a list item is tapped. The no-music item switches to volume-only mode and stops
     * the store preview with an empty path at zero volume; any other item enters preview. A
     * preview plays through the store player at the music bar's volume, while the effect holder's
     * background music is muted. musicPrepared is cleared, so onProgress waits for the next
     * prepare message.
     */
    override fun onSelect(musicInfo: MusicInfo) {
        if (musicInfo == musicViewModel.noMusicInfo) {
            musicEditMode = MusicEditMode.volumeOnlyMode()
        } else {
            musicEditMode = MusicEditMode.previewMode()
        }
        // Runs after the mode is set, because refreshSeekBars reads the mode to decide whether to
        // disable the music bar.
        refreshSeekBars()
        MLog.info(TAG, "musicProgress " + musicSeekBar.progress + " videoProgress " + videoSeekBar.progress)
        currentMusicInfo = musicInfo
        effectHolder.setBackgroundMusicVolume(0f)
        musicPrepared = false
        if (musicEditMode == MusicEditMode.volumeOnlyMode()) {
            AxisService.factory.getService(IMusicStoreCore::class.java)?.setVolume(0f, 0f)
            AxisService.factory.getService(IMusicStoreCore::class.java)?.playMusic("", false)
        } else {
            val file = File(
                musicInfo.musicPath ?: ""
            )
            if (file.exists()) {
                AxisService.factory.getService(IMusicStoreCore::class.java)?.playMusic(
                    currentMusicInfo?.musicPath, true
                )
            } else {
                AxisService.factory.getService(IMusicStoreCore::class.java)?.playMusic(
                    currentMusicInfo?.musicUrl, true
                )
            }

            AxisService.factory.getService(IMusicStoreCore::class.java)?.setVolume(
                musicSeekBar.progress / progressScale, musicSeekBar.progress / progressScale
            )
        }
    }

    fun dismissClipDialog() {
        // Dismissing with state loss allowed avoids an exception if this runs after the state has
        // been saved.
        clipDialog?.dismissAllowingStateLoss()
        clipDialog = null
    }

    /**
     * Back behaves like the done button: it runs the full commit and hide.
     */
    fun onBackPressed(): Boolean {
        musicDoneView.performClick()
        return false
    }

    /**
     * Resets the store player's cached state, turns off auto-play after download and releases its
     * play state. This runs when the fragment itself is destroyed, not just its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        MLog.info(TAG, "onDestroy :")
        AxisService.factory.getService(IMusicStoreCore::class.java)?.resetCachedMusicState()
        AxisService.factory.getService(IMusicStoreCore::class.java)?.setEnableAutoPlayAfterDownloaded(false)
        AxisService.factory.getService(IMusicStoreCore::class.java)?.releasePlayState()
    }

    override fun onStartPlay() {
    }

    override fun onStopPlay() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setVolumeChangeListener(NoOpVolumeListener())
    }

    /**
     * Disposes pending beat-config loads and lets the list adapter release its resources. The cast
     * relies on initMusicList having installed a MusicAdapter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        val adapter = musicRecycleView.adapter as MusicAdapter
        adapter.onDestroy()
    }

    /**
     * Resumes the effect holder only while the fragment is visible. The store preview restarts
     * only in preview or restored mode, preferring an existing local file over the URL, at the
     * music bar's volume.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            effectHolder.resume()
        }
        if (musicEditMode != MusicEditMode.previewMode() && musicEditMode != MusicEditMode.restoredMode()) {
            return
        }
        currentMusicInfo = musicViewModel.getMusicAtPosition()
        MLog.info(TAG, "onResume")

        AxisService.factory.getService(IMusicStoreCore::class.java)?.playMusic(
            if (FileUtil.isFileExist(currentMusicInfo?.musicPath))
                currentMusicInfo?.musicPath else currentMusicInfo?.musicUrl, true
        )
        AxisService.factory.getService(IMusicStoreCore::class.java)?.setVolume(
            musicSeekBar.progress / progressScale, musicSeekBar.progress / progressScale
        )
    }

    /**
     * Handles the music player's prepare messages. Only the value 3, which the log labels as cache
     * finished, counts, and only while the fragment is resumed. It then sets musicPrepared,
     * rewinds the video to 0 and mutes the holder's music while keeping the video bar's volume;
     * for example, video bar 60 gives setVolume(0.6f, 0f).
     */
    @MessageBinding
    fun onMusicPrepareState(busEventArgs: IntValueMessage) {
        if (this.isResumed && 3 == busEventArgs.value) {
            MLog.info(TAG, "onMusicPrepareState music cache finish")
            musicPrepared = true
            effectHolder.seekTo(0)
            val videoVolume: Float = videoSeekBar.progress / progressScale
            effectHolder.setVolume(videoVolume, 0f)
        }
    }

    /**
     * Keeps the fragment registered as a video listener only while it is visible, so progress
     * callbacks stop while it is hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        MLog.info(TAG, "onHiddenChanged : $hidden")
        if (hidden) {
            effectHolder.removeVideoListener(this)
        } else {
            effectHolder.addVideoListener(this)
        }
    }

    /**
     * Pauses the effect holder only if the fragment is visible, but calls restorePlayMusic(false)
     * on the store player on every pause.
     */
    override fun onPause() {
        super.onPause()
        if (!isHidden) {
            effectHolder.pause()
        }

        AxisService.factory.getService(IMusicStoreCore::class.java)?.restorePlayMusic(false)
    }

    /**
     * If the new tab has no list or an empty one, this shows the loading panel when online, or the
     * no-music panel when offline, before switching tabs. The musicListLiveData observer later
     * hides or replaces that panel. A tab whose LiveData holds null is treated as loaded, because
     * null == 0 is false.
     */
    override fun onTabChanged(tabId: Int) {
        if (!musicViewModel.musicListsByTab.containsKey(tabId)
                || musicViewModel.musicListsByTab[tabId]?.value?.size == 0) {
            if (NetworkUtils2.isNetworkAvailable()) {
                showLoading()
            } else {
                showNoMusic()
            }
        }
        musicViewModel.changeTab(tabId)
    }

    private fun showLoading() {
        musicLoadingLayout.visibility = View.VISIBLE
        musicLoadingView.visibility = View.VISIBLE
        musicLoadingText.visibility = View.VISIBLE
        musicLoadingText.setText(R.string.loading)
    }

    private fun showNoMusic() {
        musicLoadingLayout.visibility = View.VISIBLE
        musicLoadingView.visibility = View.GONE
        musicLoadingText.visibility = View.VISIBLE
        musicLoadingText.setText(R.string.no_music)
    }

    /**
     * Recomputes both bars from the effect holder and the draft. The video bar is enabled only
     * when mic audio exists. In volume-only mode the music bar is disabled and neither position
     * changes. Otherwise both bars are set from the draft; for example, mVideoRate 0.25 and
     * mMusicRate 0.5 give 25 and 50.
     */
    fun refreshSeekBars() {
        videoSeekBar.isEnabled = effectHolder.haveMicAudio()
        videoSeekBar.thumb = resources.getDrawable(
                if (videoSeekBar.isEnabled) R.drawable.icon_beauty_seekbar
                else R.drawable.icon_beauty_seekbar_unable)
        musicSeekBar.isEnabled = true
        musicSeekBar.thumb = resources.getDrawable(R.drawable.icon_beauty_seekbar)
        if (musicEditMode != MusicEditMode.volumeOnlyMode()) {
            videoSeekBar.progress = (editPrivate.mVideoRate * progressScale).toInt()
            musicSeekBar.progress = (editPrivate.mMusicRate * progressScale).toInt()
        } else {
            musicSeekBar.isEnabled = false
            musicSeekBar.thumb = resources.getDrawable(R.drawable.icon_beauty_seekbar_unable)
        }
    }

    fun setVolumeChangeListener(changeListener: OnVolumeChangeListener?) {
        this.volumeChangeListener = changeListener!!
    }

    /**
     * Loops the preview against the video. In preview or restored mode, once the music is
     * prepared, each time the video reports exactly position 0 the store player is sought to the
     * track's start time, or to 0 when there is no current track. This is skipped while the clip
     * dialog is showing.
     */
    override fun onProgress(curTime: Long, duration: Long) {
        if (musicEditMode == MusicEditMode.previewMode() || musicEditMode == MusicEditMode.restoredMode()) {
            if (musicPrepared && 0L == curTime) {
                if (clipDialog != null && clipDialog!!.dialog != null) {
                    if (clipDialog!!.dialog!!.isShowing) {
                        MLog.info(TAG, "musicClipCompoent is showing ")
                        return
                    }
                }
                val startTime = if (currentMusicInfo != null) currentMusicInfo!!.musicStartTime else 0
                MLog.info(TAG, "onProgress curTime = $curTime, startTime = $startTime, duration = $duration")
                AxisService.factory.getService(IMusicStoreCore::class.java)?.seekMusic(startTime)
            }
        }
    }

    override fun onPrepared() {
    }

    override fun onRenderStart() {
    }

    /**
     * Rewinds the video to 0 whenever music playback starts.
     */
    override fun onMusicStart() {
        effectHolder.seekTo(0)
    }

    /**
     * Handles a clip result. It stores the chosen start time on the selected item and enters
     * restored mode. It replays music.musicPath, seeks it to startInMs at the music bar's volume,
     * and rewinds the video with the holder's music muted. Nothing is written to the draft here;
     * the done handler does that. musicPrepared is cleared, so the loop waits for the next prepare
     * message.
     */
    override fun onMusicActionDone(music: MusicItem, startInMs: Int, cropDurationInMs: Int, tabId: Int) {
        MLog.info(
            TAG,
            "onMusicActionDone = ${music.name} musicStartTime = $startInMs tabId = $tabId"
        )
        dismissClipDialog()
        musicViewModel.getMusicAtPosition()?.musicStartTime = startInMs
        currentMusicInfo = musicViewModel.getMusicAtPosition()
        musicEditMode = MusicEditMode.restoredMode()
        musicPrepared = false
        AxisService.factory.getService(IMusicStoreCore::class.java)?.playMusic(music.musicPath, true)
        AxisService.factory.getService(IMusicStoreCore::class.java)?.seekMusic(startInMs)
        AxisService.factory.getService(IMusicStoreCore::class.java)?.setVolume(
            musicSeekBar.progress / progressScale, musicSeekBar.progress / progressScale
        )
        effectHolder.seekTo(0)
        effectHolder.setVolume(
            videoSeekBar.progress / progressScale, 0f
        )
    }

    /**
     * Closing the clip dialog keeps the selected item's existing start time, or 0 if there is
     * none, and replays through onMusicActionDone with the current tab.
     */
    override fun onMusicActionClose(music: MusicItem, cropDurationInMs: Int) {
        val startMusicInSec = (musicViewModel.getMusicAtPosition()?.musicStartTime
                ?: 0)
        onMusicActionDone(music, startMusicInSec, cropDurationInMs,
            musicViewModel.currentTabId)
    }

    companion object {
        private const val TAG = "MusicEditFragment"
    }

    /**
     * The footer is visible only while a page loads. It is hidden both when loading completes and
     * when no more pages remain.
     */
    private class FooterViewCallback : CustomFooterViewCallBack {
        override fun onLoadingMore(yourFooterView: View) {
            yourFooterView.visibility = View.VISIBLE
        }

        override fun onLoadMoreComplete(yourFooterView: View) {
            yourFooterView.visibility = View.GONE
        }

        override fun onSetNoMore(yourFooterView: View, noMore: Boolean) {
            yourFooterView.visibility = View.GONE
        }
    }

    private class NoOpVolumeListener : OnVolumeChangeListener {
        override fun onVolumeChanged(leftVolume: Float, rightVolume: Float) {
        }
    }

    /**
     * Error consumer for the beat-config load. Failures are only logged as warnings, and the
     * rhythm listener cleared in setBgMusicImpl stays unset.
     */
    private object ErrorLogger : (Throwable) -> Unit {
        override fun invoke(t: Throwable) {
            MLog.warn(TAG, t.toString())
        }
    }

    /**
     * Feeds beat and strength data from the beat config into each media sample. The one-argument
     * form uses the effect holder's current video position as the audio time. Lookups add the
     * draft's music start time to the audio time, so start 12000 with audio time 500 queries the
     * config at 12500. A null config or a time of 0 or less leaves the sample untouched, and each
     * field is set only when its lookup finds an entry.
     */
    private class RhythmInfoListener(private val fragment: MusicEditFragment,
                                     private val config: MusicBeatConfig?) : IMediaInfoRequireListener {
        override fun onRequireMediaInfo(mediaSampleExtraInfo: MediaSampleExtraInfo) {
            val effectHolder = fragment.getEffectHolder()!!
            effectHolder.let {
                onRequireMediaInfo(mediaSampleExtraInfo, it.getCurrentVideoPosition().toLong())
            }
        }
        override fun onRequireMediaInfo(mediaSampleExtraInfo: MediaSampleExtraInfo, audioTime: Long) {
            if (config != null && audioTime > 0) {
                val rhythmInfoBeat = config.findRhythmInfoBeat(fragment.editPrivate.mMusicStartTime + audioTime)
                if (rhythmInfoBeat != null) {
                    MLog.debug(TAG, "[audioTime:%d][quality:%f]", audioTime, rhythmInfoBeat.quality)
                    mediaSampleExtraInfo.setRhythmQuality(rhythmInfoBeat.quality)
                }
                val rhythmInfoPcm = config.findRhythmInfoPcm(fragment.editPrivate.mMusicStartTime + audioTime)
                if (rhythmInfoPcm != null) {
                    MLog.debug(TAG, "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", audioTime,
                            rhythmInfoPcm.strengthRatio, rhythmInfoPcm.smoothStrengthRatio)
                    mediaSampleExtraInfo.setRhythmStrengthRatio(rhythmInfoPcm.strengthRatio)
                    mediaSampleExtraInfo.setRhythmSmoothRatio(rhythmInfoPcm.smoothStrengthRatio)
                }
            }
        }
    }

    interface OnVolumeChangeListener {
        fun onVolumeChanged(leftVolume: Float, rightVolume: Float)
    }

    /**
     * Modes are plain Int constants returned by functions, so every musicEditMode check is an Int
     * equality. Idle is the initial value. Applied follows playMusicItem or a draft restore.
     * Picked follows a picker result. Restored follows a clip action. Preview follows a tap on a
     * track. Volume-only follows a tap on the no-music item.
     */
    interface MusicEditMode {
        companion object ModeHolder {
            private const val IDLE = 0
            private const val APPLIED = 1
            private const val PICKED = 2
            private const val RESTORED = 3
            private const val PREVIEW = 4
            private const val VOLUME_ONLY = 5

            fun idleMode() : Int {
                return IDLE
            }

            fun appliedMode() : Int {
                return APPLIED
            }

            fun pickedMode() : Int {
                return PICKED
            }

            fun restoredMode() : Int {
                return RESTORED
            }

            fun previewMode() : Int {
                return PREVIEW
            }

            fun volumeOnlyMode() : Int {
                return VOLUME_ONLY
            }
        }
    }
}
