package com.bi.musicstore.music.ui

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.ui.adapter.LocalMusicUploadAdapter
import com.bi.musicstore.music.ui.vm.MusicLocalViewModel
import com.bi.musicstore.music.ui.vm.MusicUploadViewModel
import com.bi.musicstore.music.ui.widget.CopyrightDialog
import com.bi.musicstore.music.ui.widget.MSProgressDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralavo.widget.MultiStatusView
import logging.Logger
import app.AppContext
import tv.athena.util.toast.ToastUtils

class MusicUploadActivity : MSBaseActivity() {

    companion object {

        private const val TAG = "LocalMusicUploadActivity"

        // 最小音频时长 5秒
        private const val MUSIC_MIN_DURATION = 5 * 1000L
        // 最大音频时长 不限制
        private const val MUSIC_MAX_DURATION = Long.MAX_VALUE

        /**
         * Opens the screen from any Context without extras.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MusicUploadActivity::class.java))
        }
    }

    /**
     * Created with the activity, attached to the list in initViews and released in onDestroy.
     */
    private val adapter = LocalMusicUploadAdapter()
    private var statusView: MultiStatusView? = null

    /**
     * Built on first use by showPostProgress and reused for every later upload.
     */
    private var progressDialog: MSProgressDialog? = null
    /**
     * Replaced by a new instance on each upload tap.
     */
    private var copyrightDialog: CopyrightDialog? = null

    // 缓存上传成功的路径
    private val uploadedList: ArrayList<String> by lazy { ArrayList<String>() }

    // 当前正在上传的路径
    private var uploadingPath: String? = null

    /**
     * Both view models are obtained through viewModels, so they are scoped to this activity.
     */
    private val uploadViewModel by viewModels<MusicUploadViewModel>()
    private val localViewModel by viewModels<MusicLocalViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_store_activity_upload)
        // Views are built first so statusView exists before any callback touches it. The
        // permission request comes last, so listeners and LiveData observers are registered before
        // loading can start.
        initViews()
        initListeners()
        initData()
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so every status branch and
     * onDestroy can call it.
     */
    private fun dismissUploadDialog() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    private fun initData() {
        // Local loading is triggered only from the permission result callback, so the list stays
        // empty until the user answers this request.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            632
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Decides by re-checking the current permission state rather than reading requestCode or
        // grantResults, so any permission result delivered here reruns this check.
        if (PermissionChecker.checkSelfPermission(
                AppContext.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PermissionChecker.PERMISSION_GRANTED
        ) {
            // Loads tracks of at least 5000 ms, with Long.MAX_VALUE as the upper bound.
            localViewModel.loadLocalMusic(
                MUSIC_MIN_DURATION,
                MUSIC_MAX_DURATION
            )
        } else {
            // On denial the error text is set before the status view is switched to state 2.
            statusView?.setErrorText(R.string.music_store_external_permission)
            statusView?.setStatus(2)
        }
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.titleBarLeftBtn)?.setOnClickListener { finish() }
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                val item = adapter.getItem(position)
                // Row taps only toggle playback through the adapter; a null item from getItem is
                // ignored.
                item?.apply {
                    adapter.togglePlayState(this)
                }
            }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.uploadBt) {
                Logger.debug(TAG, "uploadMusic $position")
                if (MSServices.bizService?.isLogin() == false) {
                    MSServices.bizService?.gotoLoginPage(this)
                    return@setOnItemChildClickListener
                }
                showCopyrightDialog(adapter.getItem(position))
            }
        }
        progressDialog?.setOnCancelListener {
            dismissUploadDialog()
            ToastUtils.showResToast(R.string.music_store_cancel_generate)
            uploadViewModel.cancelPost()
        }

        // 音乐上传状态
        uploadViewModel.postLoadStatus.observe(this) {
            when (it?.status) {
                3 -> { // 正在上传
                    showPostProgress()
                }
                1 -> { // 上传进度
                    // Progress arrives as a fraction and is scaled to a whole percentage, e.g.
                    // 0.427 becomes 42 after truncation.
                    onUpdatePostProgressDialog((it.progress * 100).toInt())
                }
                2 -> {// 上传失败
                    dismissUploadDialog()
                    ToastUtils.showResToast(R.string.music_store_video_post_fail)
                }
                0 -> { // 上传成功
                    ToastUtils.showResToast(R.string.music_store_video_post_success)
                    // uploadingPath was set by uploadMusic before the request, so the finished
                    // path is recorded here and blocks a repeat upload.
                    uploadingPath?.let { path -> uploadedList.add(path) }
                    dismissUploadDialog()
                }
                // Status 4 only closes the dialog, without a toast.
                4 -> {
                    dismissUploadDialog()
                }
            }
        }

        // 本地音乐列表
        localViewModel.localMusicListLiveData.observe(this) {
            onLoadLocalMusicSuccess(it)
        }
    }

    private fun initViews() {
        findViewById<TextView>(R.id.titleBarTv)?.text =
            resources.getString(R.string.music_store_upload_title)
        val inflater = LayoutInflater.from(this)
        // Inflated without a parent and handed to the adapter as its empty view, so it shows only
        // while the list has no items.
        statusView = inflater.inflate(R.layout.music_store_multi_status, null) as MultiStatusView
        statusView?.setEmptyText(R.string.music_store_local_no_data)
        // Stays in state 1 until the permission result or the list load changes it.
        statusView?.setStatus(1)
        adapter.emptyView = statusView
        findViewById<RecyclerView>(R.id.contentRv).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.contentRv).adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissUploadDialog()
        adapter.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Any preview playback stops when the screen leaves the foreground.
        MSAudioPlayer.stop()
    }

    // 本地列表加载成功
    private fun onLoadLocalMusicSuccess(list: List<MusicItem>?) {
        // Switches the status view to state 0 and replaces the adapter data. A null or empty list
        // leaves the empty view visible.
        statusView?.setStatus(0)
        adapter.setNewData(list)
    }

    private fun uploadMusic(musicItem: MusicItem?) {
        musicItem?.apply {
            // A path already uploaded in this session only shows the success toast. A null path
            // fails this check and is then stopped by the isEmpty test.
            if (uploadedList.contains(musicPath)) {
                ToastUtils.showToast(
                    resources.getString(
                        R.string.music_store_upload_music_success
                    )
                )
                return
            }
            if (TextUtils.isEmpty(musicPath)) {
                return
            }
            uploadingPath = musicPath
            uploadViewModel.uploadMusic(this)
        }
    }

    // 版权dialog
    private fun showCopyrightDialog(musicItem: MusicItem?) {
        if (isFinishing || isDestroyed) {
            return
        }
        copyrightDialog = CopyrightDialog(this@MusicUploadActivity)
        // Every button dismisses the dialog, but only the positive one uploads the item captured
        // when the row was tapped.
        copyrightDialog?.setBtnClickListener { dialog, which ->
            dialog.dismiss()
            if (which == DialogInterface.BUTTON_POSITIVE) {
                uploadMusic(musicItem)
            }
        }
        if (copyrightDialog?.isShowing == false) {
            copyrightDialog?.show()
        }
    }

    // 上传dialog
    private fun showPostProgress() {
        if (isFinishing || isDestroyed) {
            return
        }
        if (progressDialog == null) {
            progressDialog = MSProgressDialog(this@MusicUploadActivity).apply {
                setCanceledOnTouchOutside(false)
            }
        }
        // Each upload resets the message and progress to zero. It then reattaches the cancel
        // handler, which closes the dialog, shows a toast and asks the view model to cancel the
        // post.
        progressDialog?.setMessage(R.string.music_store_post_video_ing)
        progressDialog?.setProgress(0)
        progressDialog?.setOnCancelListener {
            dismissUploadDialog()
            ToastUtils.showResToast(R.string.music_store_cancel_generate)
            uploadViewModel.cancelPost()
        }
        if (progressDialog?.isShowing == false) {
            progressDialog?.takeIf { !it.isShowing }?.show()
        }
    }

    private fun onUpdatePostProgressDialog(progress: Int) {
        // Updates are dropped while the dialog is hidden, for instance after the user cancels, so
        // late progress events never reopen it.
        if (progressDialog?.isShowing != true || isDestroyed) return
        progressDialog?.setProgress(progress)
    }
}
