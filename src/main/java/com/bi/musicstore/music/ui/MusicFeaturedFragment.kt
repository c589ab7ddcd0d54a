/*
 * Shows one category's paged music list in a pull-to-refresh RecyclerView, with a category strip
 * as the adapter header. onViewCreated builds the views, wires the listeners and starts an auto
 * refresh. A refresh resets the cursor and fetches categories and the first page; load-more
 * fetches the next page with the stored cursor. Both deliver LiveData results to onFetch, which
 * uses isLoadMore to replace or append rows, keeps the next cursor and settles the refresh layout,
 * or shows the error or empty status view. Item taps open a clip dialog, and header taps open a
 * category screen whose OK result finishes the host activity.
 */
package com.bi.musicstore.music.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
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
import com.bi.musicstore.music.ui.widget.MusicCategoryHeaderLayout
import com.bi.musicstore.music.utils.MSLoadStatus
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import logging.Logger
import tv.athena.util.toast.ToastUtils

/**
 * 精选
 */
class MusicFeaturedFragment: MSBaseFragment() {

    /**
     * Created in onViewCreated; before that the fetch calls are skipped through the safe calls.
     */
    private var mViewModel: MusicStoreViewModel? = null

    // 每次访问时从当前视图中查找
    private val recyclerView: RecyclerView?
        get() = view?.findViewById(R.id.recyclerView)
    private val smartRefreshLayout: SmartRefreshLayout?
        get() = view?.findViewById(R.id.smartRefreshLayout)
    /**
     * Built once in initViews and kept so refreshData can push category data into it.
     */
    private var headerLayout: MusicCategoryHeaderLayout? = null
    private val statusLayout: FrameLayout?
        get() = view?.findViewById(R.id.statusLayout)
    private val statusIv: ImageView?
        get() = view?.findViewById(R.id.statusIv)
    private val statusTv: TextView?
        get() = view?.findViewById(R.id.statusTv)
    private val statusBtn: ImageView?
        get() = view?.findViewById(R.id.statusBtn)

    /**
     * Read from the arguments in onCreate, 0 when no category was passed; fetch results carrying
     * another categoryId are ignored.
     */
    private var categoryId: Int = 0
    private var mAdapter: MusicFeaturedAdapter? = null

    //当前是否正在加载更多
    private var isLoadMore = false
    /**
     * Starts true and is only false between onCreateView and onDestroyView, so hadDestroyView
     * blocks observing before a view exists.
     */
    private var isDestroyView = true

    /**
     * Null asks for the first page; refreshData resets it and each successful fetch stores the
     * page's nextCursor for the following load-more.
     */
    private var nextCursor: Long? = null

    //上次刷新时间
    private var lastRefreshTime = 0L

    /**
     * Passed to the clip dialog; "done" hands item, position and clip start to the host activity's
     * returnResult, and "close" does nothing.
     */
    private val mOnMusicActionListener = object :OnMusicActionListener{
        override fun onMusicActionClose(item: MusicItem, position: Int) {
        }

        override fun onMusicActionDone(item: MusicItem, position: Int, clipStart: Int) {
            // Returns without effect when the fragment has no activity.
            val activity = activity as MSBaseActivity? ?: return
            activity.returnResult(item, position, clipStart)
        }
    }

    private fun initViews() {
        //创建分类顶部view
        headerLayout = MusicCategoryHeaderLayout(requireActivity()).apply {
            visibility = View.VISIBLE
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setOnItemClickListener {
                onOpenMusicCategory(it)
            }
        }

        //列表adapter
        val activity = getActivity() as MSBaseActivity
        mAdapter = MusicFeaturedAdapter(activity, object :OnMusicClipListener{
            override fun onClipClick(item: MusicItem) {
                onMusicClip(item)
            }
        })

        mAdapter?.apply {
            setHeaderAndEmpty(true)
            addHeaderView(headerLayout)
        }
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@MusicFeaturedFragment.context, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }
        smartRefreshLayout?.apply {
            setEnableAutoLoadMore(true)
            setEnableRefresh(true)
        }
    }

    private fun initListeners() {
        // Retry uses the same refresh path; clearing the last refresh time lets it past the 3 s
        // throttle, so the hidden status view is never left without a request.
        statusBtn?.setOnClickListener {
            hideStatus()
            lastRefreshTime = 0L
            smartRefreshLayout?.autoRefresh()
        }
        smartRefreshLayout?.apply {
            setOnLoadMoreListener {
                loadMoreData()
            }
            setOnRefreshListener {
                // Throttle example: a refresh that goes through at t=10000 ms blocks a swipe at
                // t=12000 (2000 < 3000), which only closes the spinner; lastRefreshTime moves only
                // when a request is actually sent.
                if (System.currentTimeMillis() - lastRefreshTime < 3000) {
                    //两次刷新间隔3s
                    smartRefreshLayout?.finishRefresh()
                    return@setOnRefreshListener
                }
                lastRefreshTime = System.currentTimeMillis()
                refreshData()
            }
        }
    }

    private fun initData() {
        smartRefreshLayout?.autoRefresh()
    }

    /**
     * 刷新数据
     */
    private fun refreshData() {
        if (hadDestroyView()) {
            return
        }
        // Clearing isLoadMore makes onFetch replace the list instead of appending, and stopping
        // the player ends any preview from the old rows.
        isLoadMore = false
        nextCursor = null
        MSAudioPlayer.stop()

        val categoryData = mViewModel?.fetchCategory()
        // Rechecked after each fetch call because viewLifecycleOwner throws when the view is gone.
        if (hadDestroyView()) {
            return
        }
        categoryData?.observe(this.viewLifecycleOwner, Observer {
            // An empty category list leaves the header's previous data in place.
            if (it.isNotEmpty()) {
                headerLayout?.setData(it)
            }
        })

        //获取音乐列表
        val musicListData = mViewModel?.fetchMusicList(categoryId, nextCursor)
        if (hadDestroyView()) {
            return
        }
        musicListData?.observe(this.viewLifecycleOwner, Observer {
            onFetch(it)
        })
    }

    /**
     * 加载更多数据
     */
    private fun loadMoreData() {
        // When checkNetToast returns false, no request is made and isLoadMore is left unchanged.
        if (!checkNetToast()) {
            return
        }
        isLoadMore = true
        val musicListData = mViewModel?.fetchMusicList(categoryId, nextCursor)
        if (hadDestroyView()) {
            return
        }
        musicListData?.observe(this.viewLifecycleOwner, Observer {
            onFetch(it)
        })
    }

    private fun onFetch(loadStatus: MSLoadStatus<MusicListData>) {
        // Only status 0 (success) and 2 (error) are handled; any other status is ignored.
        when (loadStatus.status) {
            0 -> {
                onFetchMusicListSuccess(loadStatus.data)
            }
            2 -> {
                onFetchMusicListError(loadStatus.data?.categoryId, loadStatus.message)
            }
        }
    }

    private fun onFetchMusicListError(catId: Int?, msg: String?) {
        Logger.debug(TAG, "onFetchMusicListError() called with: catId = $catId, message = $msg")
        // An error for another category, or one with no data and so no categoryId, is dropped
        // here.
        if (catId == null || categoryId != catId) {
            return
        }
        if (msg != null) {
            ToastUtils.showToast(msg)
        }
        smartRefreshLayout?.finishRefresh()
        // With nothing shown, load-more is disabled and the retry status view is shown; otherwise
        // the rows already loaded stay and only load-more ends.
        if (mAdapter?.data.isNullOrEmpty()) {
            smartRefreshLayout?.finishLoadMoreWithNoMoreData()
            showLoadDataError()
        } else {
            smartRefreshLayout?.finishLoadMore()
        }
    }

    private fun onFetchMusicListSuccess(musicListData: MusicListData?) {
        if (musicListData == null || categoryId != musicListData.categoryId) {
            return
        }
        hideStatus()
        smartRefreshLayout?.finishRefresh()
        // A last page disables further load-more; otherwise load-more is re-enabled.
        if (musicListData.isEnd) {
            smartRefreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            smartRefreshLayout?.setEnableLoadMore(true)
            smartRefreshLayout?.finishLoadMore(true)
        }

        nextCursor = musicListData.nextCursor

        // Refresh replaces all rows; in load-more mode a null or empty page adds nothing.
        if (!isLoadMore) {
            mAdapter?.setNewData(musicListData.dataList)
        } else {
            musicListData.dataList?.let {
                if (it.isNullOrEmpty()) {
                    null
                } else {
                    it
                }
            }?.also {
                mAdapter?.addData(it)
            }
        }
        // Reached after either mode; an empty list shows the "no data" status.
        if (mAdapter?.data?.isEmpty() == true) {
            showEmptyView()
        }
    }

    /**
     * 进入分类
     */
    private fun onOpenMusicCategory(category: MusicCategory) {
        MSAudioPlayer.stop() //取消播放, 相当于 stop
        MusicCategoryActivity.start(this, category, REQUEST_CODE_CATEGORY)
    }

    /**
     * 点击音乐
     */
    private fun onMusicClip(musicItem: MusicItem) {
        // Rapid repeated taps are ignored.
        if (MusicStoreUtils.isFastClick()) {
            return
        }
        val url = musicItem.musicPath
        if (!url.isNullOrEmpty()) {
            // The tag lookup keeps a second clip dialog from opening on top of one already shown.
            if (childFragmentManager.findFragmentByTag("MusicClipComponent") == null) {
                // Clip length in seconds comes from the launch options, 20 when they or the value
                // are missing.
                val intervalSeconds = MSServices.launchOption?.clipDurationS ?: 20L
                val component = MusicClipComponent.newInstance(
                    musicItem,
                    intervalSeconds,
                    mOnMusicActionListener
                )
                component.show(childFragmentManager, "MusicClipComponent")
            }
        }
    }

    private fun hadDestroyView(): Boolean {
        // True once the fragment is detached or its view destroyed; callers skip view work in that
        // case.
        return isDetached || isDestroyView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A confirmed pick from the category screen is passed straight through as this activity's
        // result, which then finishes.
        if (requestCode == REQUEST_CODE_CATEGORY && resultCode == Activity.RESULT_OK) {
            val activity = activity ?: return
            activity.setResult(Activity.RESULT_OK, data)
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            categoryId = getParcelable<MusicCategory>(KEY_MUSIC_CATEGORY)?.id ?: 0
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        isDestroyView = false
        return inflater.inflate(R.layout.music_store_fragment_featured, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the fragment, so the same view model is reused if the view is recreated.
        mViewModel = ViewModelProvider(this).get(MusicStoreViewModel::class.java)

        initViews()
        initListeners()
        initData()
    }

    override fun onDestroyView() {
        isDestroyView = true
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the adapter release its resources when the fragment itself is destroyed, not just
        // its view.
        mAdapter?.onDestroy()
    }

    /**
     * 隐藏状态view
     */
    private fun hideStatus() {
        statusLayout?.isVisible = false
    }

    private fun showEmptyView() {
        // Skips the status update when the fragment is no longer added.
        if (!isAdded) return
        statusLayout?.visibility = View.VISIBLE
        statusIv?.visibility = View.VISIBLE
        statusTv?.setText(R.string.music_store_search_no_data)
        statusIv?.setImageResource(R.drawable.music_store_img_empty)
    }

    private fun showLoadDataError() {
        if (!isAdded) return
        statusLayout?.visibility = View.VISIBLE
        statusIv?.visibility = View.VISIBLE
        statusTv?.setText(R.string.music_store_load_fail_and_retry)
        statusIv?.setImageResource(R.drawable.music_store_network)
    }

    companion object {
        private const val KEY_MUSIC_CATEGORY = "key_music_category"
        private const val REQUEST_CODE_CATEGORY = 4682
        private const val TAG = "MusicFeaturedFragment"

        /**
         * 新建[MusicFeaturedFragment]实例
         *
         * @param musicCategory 音乐分类
         * @return FeaturedFragment实例
         */
        fun newInstance(musicCategory: MusicCategory?): MusicFeaturedFragment {
            val fragment = MusicFeaturedFragment()
            val bundle = Bundle()
            // A null category is allowed and yields categoryId 0 in onCreate.
            bundle.putParcelable(KEY_MUSIC_CATEGORY, musicCategory)
            fragment.arguments = bundle
            return fragment
        }
    }
}
