/*
 * Shows one music category as a paged list inside a pull-to-refresh layout and opens a clip dialog
 * when an item's clip is tapped. onCreate reads the category id from the arguments. onViewCreated
 * builds the adapter, registers the refresh and load-more listeners, and then starts an automatic
 * refresh. Each fetch goes through the view model into onFetch, which calls the success or error
 * handler. Those handlers update the adapter, the refresh layout state, the status overlay and the
 * shared paging state: categoryId, nextCursor and isLoadMore.
 */
package com.bi.musicstore.music.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.ui.adapter.MusicFeaturedAdapter
import com.bi.musicstore.music.ui.adapter.OnMusicClipListener
import com.bi.musicstore.music.ui.vm.MusicStoreViewModel
import com.bi.musicstore.music.utils.MSLoadStatus
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.security.InvalidParameterException
import logging.Logger as MSLogger
import tv.athena.util.toast.ToastUtils

class MusicCategoryFragment : MSBaseFragment() {

    companion object {
        /**
         *  Args.
         */
        private const val EXTRA_CATEGORY = "musicstoretypefragment_extra_category"

        /**
         *  An identify of MusicCategoryFragment.
         */
        var TAG: String = "MusicCategoryFragment"

        /**
         *  Create a instance of Fragment with arguments.
         *
         *  @return An instance of MusicCategoryFragment.
         */
        fun newInstance(navInfo: MusicCategory?): MusicCategoryFragment {
            // The category is stored as a parcelable under EXTRA_CATEGORY. onCreate throws if it
            // is missing from a bundle that exists.
            return MusicCategoryFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_CATEGORY, navInfo)
                }
            }
        }
    }

    private val mViewModel: MusicStoreViewModel by viewModels()
    private var mAdapter: MusicFeaturedAdapter? = null
    private var mCategory: MusicCategory? = null
    /**
     * Stays 0 until onCreate reads the category. Both result handlers compare response ids against
     * it, so responses for any other category are dropped.
     */
    private var categoryId = 0
    /**
     * A null cursor asks for the first page. Every accepted success response overwrites it,
     * including the last page.
     */
    private var nextCursor: Long? = null
    /**
     * Set by the two fetch methods. onFetchMusicListSuccess uses it to choose between replacing
     * the list and appending to it.
     */
    private var isLoadMore = false
    /**
     * Time of the last accepted pull-to-refresh, in milliseconds. The value 0 lets the next
     * refresh pass the three-second throttle.
     */
    private var lastRefreshTime: Long = 0

    /**
     * Forwards a finished clip action to the host activity as a result. Closing the clip dialog
     * does nothing here.
     */
    private val mOnMusicActionListener: OnMusicActionListener = object : OnMusicActionListener {
        override fun onMusicActionDone(item: MusicItem, position: Int, drawingResult: Int) {
            (activity as MSBaseActivity?)?.returnResult(item, position, drawingResult)
        }

        override fun onMusicActionClose(item: MusicItem, position: Int) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.music_store_fragment_category, container, false
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters. initViews creates the adapter, and initListeners attaches the refresh
        // listener before initData calls autoRefresh. That way the first load goes through the
        // same throttled refreshData path.
        initViews()
        initListeners()
        initData()
    }

    /**
     *  Request new data.
     */
    private fun initData() {
        requireView().findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)?.autoRefresh()
    }

    private fun hideStatus() {
        requireView().findViewById<FrameLayout?>(R.id.statusLayout)?.isVisible = false
    }

    private fun initListeners() {
        // 重新请求数据
        requireView().findViewById<ImageView?>(R.id.statusBtn)?.setOnClickListener {
            hideStatus()
            // Clearing the timestamp makes the retry tap always reach refreshData, even within
            // three seconds of the previous refresh.
            lastRefreshTime = 0
            requireView().findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)?.autoRefresh()
        }

        // 返回按钮
        requireView().findViewById<AppCompatImageView?>(R.id.titleBarLeftBtn)
            ?.setOnClickListener {
                activity?.onBackPressed()
            }

        // 添加加载更多监听器
        requireView().findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)
            ?.setOnLoadMoreListener {
                loadMoreData()
            }

        // 添加下拉刷新监听器
        requireView().findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)
            ?.setOnRefreshListener {
                // Example: a refresh accepted at 10000 ms and another pull at 11500 ms differ by
                // 1500, which is under 3000. The second pull only closes the spinner and sends no
                // request.
                if (System.currentTimeMillis() - lastRefreshTime < 3000) {
                    // refreshed less than three seconds ago
                    requireView().findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)
                        ?.finishRefresh()
                } else {
                    lastRefreshTime = System.currentTimeMillis()
                    // refresh
                    refreshData()
                }
            }
    }

    private fun initViews() {
        mAdapter = MusicFeaturedAdapter(
            activity as MSBaseActivity,
            object : OnMusicClipListener {
                override fun onClipClick(item: MusicItem) {
                    onMusicClip(item)
                }
            }
        )

        requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
        }

        // 下拉刷新控件配置
        requireView().findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)?.apply {
            // Lets load-more fire when the list reaches its end, which calls loadMoreData through
            // the listener above.
            setEnableAutoLoadMore(true)
            setEnableRefresh(true)
        }
    }

    private fun loadMoreData() {
        isLoadMore = true
        // Requests the page after nextCursor. The result is observed with viewLifecycleOwner, so
        // the observation ends when the view is destroyed.
        mViewModel.fetchMusicList(categoryId, nextCursor).observe(
            viewLifecycleOwner,
            object : Observer<MSLoadStatus<MusicListData>> {
                override fun onChanged(t: MSLoadStatus<MusicListData>) {
                    onFetch(t)
                }
            }
        )
    }

    private fun refreshData() {
        isLoadMore = false
        // Resetting the cursor makes the request start from the first page, and isLoadMore false
        // makes the result replace the list.
        nextCursor = null

        /**
         * 刷新数据后，停止播放
         */
        MSAudioPlayer.stop()
        mViewModel.fetchMusicList(categoryId, nextCursor).observe(
            viewLifecycleOwner,
            object : Observer<MSLoadStatus<MusicListData>> {
                override fun onChanged(t: MSLoadStatus<MusicListData>) {
                    onFetch(t)
                }
            }

        )
    }

    private fun onFetch(it: MSLoadStatus<MusicListData>) {
        // Only status 0 and status 2 are handled. Any other status leaves the list and the
        // spinners as they are.
        when (it.status) {
            0 -> {
                /**
                 * 请求成功
                 */
                onFetchMusicListSuccess(it.data)
            }
            2 -> {
                /**
                 * 请求失败
                 */
                onFetchMusicListError(it.data?.categoryId, it.message)
            }
        }
    }

    private fun onMusicClip(musicItem: MusicItem) {
        // Repeated taps that MusicStoreUtils counts as fast are ignored, as are items with no
        // music path.
        if (MusicStoreUtils.isFastClick()) {
            return
        }
        val musicPath = musicItem.musicPath
        if (musicPath.isNullOrEmpty()) {
            return
        }

        /**
         * Show music clip page
         */
        val fm = childFragmentManager
        val tag = "MusicClipComponent"
        // The tag lookup keeps a second clip dialog from opening while one is already in the child
        // fragment manager.
        var musicClipComponent = fm.findFragmentByTag(tag)
        if (musicClipComponent == null) {
            musicClipComponent = MusicClipComponent.newInstance(
                musicItem, // music
                MSServices.launchOption?.clipDurationS ?: 20L, // clip duration
                mOnMusicActionListener // listener
            )
            musicClipComponent.show(fm, tag)
        }
    }

    private fun onFetchMusicListError(categoryId: Int?, message: String?) {
        MSLogger.debug(
            TAG,
            "onFetchMusicListError() called with: catId = $categoryId, message = $message"
        )
        // A failure without a category id, or with another category's id, returns before the
        // spinners are finished.
        if (categoryId == null) {
            return
        }

        if (this.categoryId != categoryId) {
            return
        }

        if (message != null) {
            ToastUtils.showToast(message)
        }

        // smart refresh layout
        val refreshLayout =
            requireView().findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)

        refreshLayout?.finishRefresh()

        // With nothing shown, the layout stops load-more and shows the retry overlay. With items
        // shown, only the load-more spinner is closed so the list stays visible.
        if (mAdapter?.data.isNullOrEmpty()) {
            refreshLayout?.finishLoadMoreWithNoMoreData()
            showLoadDataError()
        } else {
            refreshLayout?.finishLoadMore()
        }
    }

    private fun onFetchMusicListSuccess(data: MusicListData?) {
        if (data == null) {
            return
        }

        // Drops pages for a category other than this fragment's, for example a response that
        // arrives late.
        if (categoryId != data.categoryId) {
            return
        }

        hideStatus()

        // smart refresh layout
        val refreshLayout =
            requireView().findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)

        refreshLayout?.finishRefresh()

        // The end flag switches load-more off. Otherwise load-more is re-enabled, since an earlier
        // end or error may have disabled it.
        if (data.isEnd) {
            // set end
            refreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            // set has more
            refreshLayout?.setEnableLoadMore(true)
            refreshLayout?.finishLoadMore(true)
        }

        this@MusicCategoryFragment.nextCursor = data.nextCursor

        // A refresh replaces the whole list. A load-more appends, and an empty or null page is
        // skipped so the list stays unchanged.
        if (!isLoadMore) {
            mAdapter?.setNewData(data.dataList)
        } else {
            data.dataList?.let {
                if (it.isNotEmpty()) {
                    mAdapter?.addData(it)
                }
            }
        }

        // if no data, show empty view
        if (mAdapter?.data?.isEmpty() == true) {
            // Shown only when the adapter holds no items after the page is applied. An empty
            // load-more page after earlier items therefore shows nothing.
            showEmptyView()
        }
    }

    /**
     * Show an empty view.
     */
    private fun showEmptyView() {
        // Guards against calls after the fragment is detached, when requireView would throw.
        if (!isAdded) {
            return
        }

        // show state
        requireView().findViewById<FrameLayout?>(R.id.statusLayout)?.visibility = View.VISIBLE

        requireView().findViewById<ImageView?>(R.id.statusIv)?.visibility = View.VISIBLE

        requireView().findViewById<TextView?>(R.id.statusTv)?.setText(R.string.music_store_search_no_data)

        requireView().findViewById<ImageView?>(R.id.statusIv)?.setImageResource(R.drawable.music_store_img_empty)
    }

    /**
     * Show an error prompt of loading data;
     */
    private fun showLoadDataError() {
        if (!isAdded) {
            return
        }

        // show state
        requireView().findViewById<FrameLayout?>(R.id.statusLayout)?.visibility = View.VISIBLE

        // Same overlay as the empty view, with the failure text and image. The status button
        // handler then clears it and forces a refresh.
        requireView().findViewById<ImageView?>(R.id.statusIv)?.visibility = View.VISIBLE

        requireView().findViewById<TextView?>(R.id.statusTv)
            ?.setText(R.string.music_store_load_fail_and_retry)

        requireView().findViewById<ImageView?>(R.id.statusIv)
            ?.setImageResource(R.drawable.music_store_network)
    }

    /**
     * The arguments must carry a category, or InvalidParameterException is thrown. With no
     * arguments bundle at all, categoryId stays 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mCategory = it.getParcelable(EXTRA_CATEGORY)
                ?: throw InvalidParameterException("category is null.")

            // A category without an id falls back to 0.
            categoryId = mCategory?.id ?: 0
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is released when the fragment is destroyed, not when its view is, so it
        // lasts across view re-creation.
        mAdapter?.onDestroy()
    }

}
