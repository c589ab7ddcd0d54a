/*
 * Shows the device's local music tracks and lets the user clip a chosen track, returning the
 * picked range to the host activity. onViewCreated builds the adapter and list, sets the status
 * view as the adapter's empty view, starts observing the view model's track list, and then loads
 * data. Tracks load straight away only when launchOption says the permission was already checked
 * and granted; otherwise storage read permission is requested first. The permission result either
 * starts the same duration-filtered load or switches the status view to an error message. Tapping
 * a track opens MusicClipComponent, whose "done" callback passes the item and start/end
 * milliseconds to MSBaseActivity.returnResult.
 */
package com.bi.musicstore.music.ui

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.PermissionChecker
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.ui.adapter.LocalMusicAdapter
import com.bi.musicstore.music.ui.adapter.OnMusicClipListener
import com.bi.musicstore.music.ui.vm.MusicLocalViewModel
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.dralavo.widget.MultiStatusView
import kotlinx.android.synthetic.main.music_store_fragment_local.*
import app.AppContext

internal class MusicLocalFragment : MSBaseFragment() {

    companion object {
        private const val TAG = "LocalMusicFragment"
        /**
         * Request code for the storage prompt; onRequestPermissionsResult does not compare it and
         * re-checks the permission itself instead.
         */
        private const val PERMISSION_CODE = 8

        fun newInstance() = MusicLocalFragment()
    }

    private val mViewModel: MusicLocalViewModel by viewModels()

    private var visibleToUser = false // 当前fragment是否处于activity对用户可见状态

    private var mAdapter: LocalMusicAdapter? = null
    private var mMultiStatusView: MultiStatusView? = null

    private fun initData() {
        // Only an explicit true skips the prompt; a null launchOption or a null flag both lead to
        // a permission request.
        if (MSServices.launchOption?.permissionCheckAndGranted != true) {
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSION_CODE)
        } else {
            // Without launch options, tracks from 5000 ms up to Long.MAX_VALUE are loaded, so in
            // effect there is only a lower bound.
            mViewModel.loadLocalMusic(
                    MSServices.launchOption?.minDurationMs ?: 5000L,
                    MSServices.launchOption?.maxDurationMs ?: Long.MAX_VALUE)
        }
    }

    private fun initListeners() {
        // Nothing is configured if either the adapter or the status view is null; the status view
        // starts in empty state until the first list arrives.
        mAdapter?.run {
            mMultiStatusView?.run {
                setEmptyText(R.string.music_store_local_no_data)
                // 1: empty state
                setStatus(1)
            }
            emptyView = mMultiStatusView
        }

        // Tied to the view lifecycle, so emissions stop once the view is destroyed; each new list
        // switches to content state and replaces the adapter's data.
        mViewModel.localMusicListLiveData.observe(viewLifecycleOwner, Observer {
            // 0: content state
            mMultiStatusView?.setStatus(0)
            mAdapter?.setNewData(it)
        })
    }

    private fun initViews() {
        // The hard cast requires the host activity to be an MSBaseActivity.
        mAdapter = LocalMusicAdapter(activity as MSBaseActivity, object : OnMusicClipListener {
            override fun onClipClick(item: MusicItem) {
                onMusicClip(item)
            }
        })

        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Given to the clip dialog: "done" forwards the chosen range to the host activity, and "close"
     * does nothing.
     */
    private val mOnMusicActionListener = object : OnMusicActionListener {
        override fun onMusicActionDone(item: MusicItem, startMs: Int, endMs: Int) {
            (activity as? MSBaseActivity)?.returnResult(item, startMs, endMs)
        }

        override fun onMusicActionClose(item: MusicItem, currentState: Int) {}
    }

    private fun onMusicClip(data: MusicItem) {
        // Rapid repeated taps are dropped.
        if (MusicStoreUtils.isFastClick()) {
            return
        }
        // Tracks without a path are ignored, and the tag lookup stops a second dialog from
        // stacking on one already shown; the clip length defaults to 20 seconds.
        if (!data.musicPath.isNullOrEmpty() && childFragmentManager.findFragmentByTag("MusicClipComponent") == null) {
            MusicClipComponent.newInstance(data, MSServices.launchOption?.clipDurationS
                    ?: 20L, mOnMusicActionListener).show(childFragmentManager, "MusicClipComponent")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container and kept apart from the returned layout; it
        // appears only through the adapter's emptyView.
        mMultiStatusView = inflater.inflate(R.layout.music_store_multi_status, container, false) as MultiStatusView?
        return inflater.inflate(R.layout.music_store_fragment_local, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter?.onDestroy()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reads the current permission state through the application context rather than
        // grantResults.
        if (PermissionChecker.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PermissionChecker.PERMISSION_GRANTED) {
            mViewModel.loadLocalMusic(
                    MSServices.launchOption?.minDurationMs ?: 5000L,
                    MSServices.launchOption?.maxDurationMs ?: Long.MAX_VALUE)
        } else {
            mMultiStatusView?.setErrorText(R.string.music_store_external_permission)
            // 2: error state
            mMultiStatusView?.setStatus(2)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
        initData()
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visibleToUser = isVisibleToUser
    }
}
