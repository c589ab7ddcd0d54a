/*
 * Shows one category of background images in a horizontal list and reports the user's choice to a
 * parent fragment or host that implements OnBgSelectedListener. Item lists arrive through the
 * activity-scoped BackgroundViewModel's items LiveData and are copied into BgListAdapter. Page and
 * local-image loads are started from here, and their status emissions only drive the status view,
 * paging state and the shared loading flag. Network items are downloaded through DeBitmapLoader
 * under this fragment's hashCode tag. Selection is reported only once the background and any
 * network mask are both cached.
 */
package com.dralavo.davinci.editor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dralavo.davinci.R
import com.dralavo.davinci.editor.adapter.BgListAdapter
import com.dralavo.davinci.editor.module.BackgroundViewModel
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.util.DeBitmapLoader
import com.dralavo.davinci.util.StatisticProxy
import com.dralavo.davinci.widget.LoadMoreView2
import com.dralavo.widget.MultiStatusView

import java.io.File

/**
 * @描述 背景图列表
 */
class BgListFragment : Fragment() {

    // 加载背景图的分类
    private var categoryType: String? = null

    // 展示从手机本地导入的图片
    private var showLocalEntry: Boolean = false

    // 标识是否加载并选中第一张背景图
    private var loadFirstBg: Boolean = false

    // 是否处于正在加载状态
    private var loading: Boolean = false

    /**
     * Scoped to the host activity, so every fragment in that activity shares this view model
     * instance whatever its category.
     */
    private val viewModel: BackgroundViewModel by activityViewModels()

    /**
     * Activity 或 Fragment 需要实现该接口，用以监听背景图的选择
     */
    interface OnBgSelectedListener {

        /**
         * 加载背景图片
         */
        fun onItemSelected(item: BgItem, bgFile: File, maskFile: File?)

        /**
         * 移除背景
         */
        fun onClearBgClicked()

        /**
         * 选择从本地导入
         */
        fun onChooseFromLocal()

        /**
         * 选择已导入的本地图片
         */
        fun onLocalItemSelected(item: BgItem)
    }

    /**
     * Inflated in onCreateView and handed to the adapter as its empty view; its status number is
     * switched as loads start and finish.
     */
    private var statusView: MultiStatusView? = null

    private var listener: OnBgSelectedListener? = null

    /**
     * Built at construction, before any view exists; its data list is rebuilt on each items
     * emission.
     */
    private val adapter: BgListAdapter = BgListAdapter(this)

    // 当前背景图列表的页码
    private var page = 1

    /**
     * Looks for the listener on the parent fragment first, then on the host context, and throws a
     * RuntimeException if neither implements the interface.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = when {
            parentFragment is OnBgSelectedListener -> parentFragment as OnBgSelectedListener
            context is OnBgSelectedListener -> context
            else -> throw RuntimeException(
                "$parentFragment or $context" +
                    " must implementation ${OnBgSelectedListener::class.java.name}"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults and categoryType stays null, which the
        // !! in initListeners and the load methods turns into a crash; a bundle without the
        // category string throws here instead.
        arguments?.run {
            categoryType = getString(Factory.ARG_CATEGORY_TYPE) ?: throw Exception("categoryType 不能为空!")
            showLocalEntry = getBoolean(Factory.ARG_SHOW_LOCAL_ENTRY)
            loadFirstBg = getBoolean(Factory.ARG_LOAD_DEFAULT_BG)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated unattached and kept apart from the returned layout so the adapter can show it
        // in place of an empty list.
        statusView = inflater.inflate(R.layout.de_status_view, container, false) as MultiStatusView

        return inflater.inflate(R.layout.de_fragment_background_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same hashCode tag that loadAndSelect passes to DeBitmapLoader.load.
        DeBitmapLoader.cancelByTag(hashCode())
    }

    override fun onDetach() {
        super.onDetach()
        // Later callbacks go through listener?. and so become no-ops.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusView?.setStatus(0)
        adapter.setEmptyView(statusView)
        adapter.setLoadMoreView(LoadMoreView2())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@BgListFragment.adapter
        }

        // Must run after the view exists, because it calls requireView() and observes with
        // viewLifecycleOwner.
        initListeners()

        // Local mode loads the imported images; otherwise the first page is requested while page
        // is still 1.
        if (showLocalEntry) {
            loadLocalBgs()
        } else {
            loadBgPage(page)
        }
    }

    private fun initListeners() {
        viewModel.getItemsLiveData(categoryType!!).observe(viewLifecycleOwner, Observer {
            // Each emission replaces the whole adapter list; in local mode a type 2 entry and then
            // a type 1 entry are placed in front of the emitted items.
            it?.run {
                adapter.data.clear()
                if (showLocalEntry) {
                    adapter.data.add(BgItem().apply {
                        type = 2
                    })
                    adapter.data.add(BgItem().apply {
                        type = 1
                    })
                }
                // Auto-selection happens on the first emission only and reads the emitted list,
                // not adapter data, so the two fixed entries are never picked.
                if (loadFirstBg) {
                    loadFirstBg = false
                    firstOrNull()?.run {
                        loadAndSelect(this)
                    }
                }
                adapter.data.addAll(this)
                adapter.notifyDataSetChanged()
            }
        })

        // Out-of-range positions are ignored so an invalid index cannot throw.
        adapter.setOnItemClickListener { _, _, position ->
            if (position < 0 || position >= adapter.data.size) {
                return@setOnItemClickListener
            }
            adapter.data[position]?.run {
                // Type decides the action: 0 downloads or selects a network background, 1 clears,
                // 2 opens the local picker and 3 reports an imported image; any other type does
                // nothing.
                when (type) {
                    0 -> loadAndSelect(this)
                    1 -> {
                        listener?.onClearBgClicked()
                        StatisticProxy.delegate.onEvent("DavinciClearBg")
                    }
                    2 -> {
                        listener?.onChooseFromLocal()
                        StatisticProxy.delegate.onEvent("DavinciAlbumClick")
                    }
                    3 -> {
                        listener?.onLocalItemSelected(this)
                        StatisticProxy.delegate.onEvent("DavinciLocalClick")
                    }
                }
            }
        }

        // Always asks for page + 1, and page only advances on a successful emission, so after a
        // failed page 2 the next trigger asks for page 2 again; local mode never pages.
        adapter.setOnLoadMoreListener({
            if (!showLocalEntry) {
                loadBgPage(page + 1)
            }
        }, requireView().findViewById(R.id.recyclerView))

        // In local mode any flag emission retries the local load, but only while the adapter holds
        // no items, so a populated list is not reloaded.
        viewModel.flagLiveData.observe(viewLifecycleOwner, Observer {
            if (showLocalEntry && adapter.data.isEmpty()) {
                loadLocalBgs()
            }
        })

        viewModel.selectedItem.observe(viewLifecycleOwner, Observer {
            adapter.setSelectedItem(it)
        })
    }

    /**
     * 加载背景列表资源图片, 如果资源图片已下载到本地，则直接提供给回调函数进行处理
     */
    private val loadListener = object : DeBitmapLoader.DeLoadListener {
        // Only redraws the list; no selection is attempted after a failure.
        override fun onFailed(url: String, e: Exception) {
            adapter.notifyDataSetChanged()
        }

        override fun onProgress(url: String, progress: Int) {
        }

        // Runs once per finished URL, takes the first item whose background or mask matches, and
        // repeats the cache checks of loadAndSelect, so only the later of the two downloads
        // reports the item. Example: the background finishes while the mask is still loading,
        // isMaskCached is false and nothing is reported; when the mask finishes, both are cached
        // and onItemSelected runs.
        override fun onSuccess(url: String, filepath: String) {
            adapter.notifyDataSetChanged()

            adapter.data.firstOrNull { it.bgUrl == url || it.maskUrl == url }?.let {
                if (URLUtil.isNetworkUrl(it.bgUrl)) {
                    val bgUrl = it.bgUrl
                    val maskUrl: String? = if (URLUtil.isNetworkUrl(it.maskUrl)) it.maskUrl
                    else null
                    if (bgUrl != null) {
                        var isBgCached = DeBitmapLoader.isCached(bgUrl)
                        var isMaskCached =
                            (maskUrl != null) && DeBitmapLoader.isCached(maskUrl)
                        if (isBgCached && (maskUrl == null || isMaskCached)) {
                            val bgFile = DeBitmapLoader.getCacheFile(bgUrl)
                            val maskFile =
                                if (maskUrl != null) DeBitmapLoader.getCacheFile(maskUrl) else null
                            listener?.onItemSelected(it, bgFile, maskFile)
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载并选择背景图
     */
    private fun loadAndSelect(item: BgItem) {
        // Items whose background is not a network URL are ignored, and a mask that is not a
        // network URL counts as absent.
        if (URLUtil.isNetworkUrl(item.bgUrl)) {
            var bgUrl = item.bgUrl
            var maskUrl: String? = if (URLUtil.isNetworkUrl(item.maskUrl)) item.maskUrl else null

            if (bgUrl != null) {
                var isBgCached = DeBitmapLoader.isCached(bgUrl)
                var isMaskCached = (maskUrl != null) && DeBitmapLoader.isCached(maskUrl)
                // Both needed files are already cached, so the item is reported right away with
                // the cache files.
                if (isBgCached && (maskUrl == null || isMaskCached)) {
                    val bgFile = DeBitmapLoader.getCacheFile(bgUrl)
                    val maskFile = if (maskUrl != null) DeBitmapLoader.getCacheFile(maskUrl) else null
                    listener?.onItemSelected(item, bgFile, maskFile)
                } else {
                    // Only downloads that are neither cached nor already running are started, so
                    // repeated taps queue nothing extra; loadListener completes the selection.
                    // Example: background cached and mask missing, so only the mask is loaded.
                    if (!isBgCached && !DeBitmapLoader.isLoading(bgUrl)) {
                        DeBitmapLoader.load(hashCode(), bgUrl, loadListener)
                        adapter.notifyDataSetChanged()
                    }

                    if (maskUrl != null &&
                        !isMaskCached &&
                        !DeBitmapLoader.isLoading(maskUrl)) {
                        DeBitmapLoader.load(hashCode(), maskUrl, loadListener)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * 加载预制的背景列表资源
     */
    private fun loadBgPage(pageNumber: Int) {
        // The loading flag is shared with loadLocalBgs, so a request of either kind is dropped
        // while another is running.
        if (loading) return
        loading = true

        statusView?.setStatus(1)
        // Each call observes a new LiveData for the requested page, tied to the view lifecycle.
        viewModel.loadBackgrounds(categoryType!!, pageNumber)
            .observe(viewLifecycleOwner, Observer {
                // The flag is cleared on every emission except an in-progress one.
                if (it?.status != 2) loading = false
                when (it?.status) {
                    // Success commits pageNumber to page; load-more is ended once pageNumber
                    // reaches totalPage, e.g. page 3 of 3 stops further requests.
                    0 -> {
                        page = pageNumber
                        if (pageNumber > 1) {
                            adapter.loadMoreComplete()
                            if (pageNumber >= it.totalPage) {
                                adapter.loadMoreEnd()
                            }
                        } else {
                            statusView?.setStatus(0)
                            if (pageNumber >= it.totalPage) {
                                adapter.loadMoreEnd()
                            }
                        }
                    }
                    // Failure on a later page only marks load-more as failed and keeps loaded
                    // items; failure on the first page sets the status view to 2.
                    1 -> {
                        if (pageNumber > 1) {
                            adapter.loadMoreFail()
                        } else {
                            statusView?.setStatus(2)
                        }
                    }
                    // The status view is only touched for the first page, so later pages keep the
                    // list visible.
                    2 -> {
                        if (pageNumber <= 1) {
                            statusView?.setStatus(1)
                        }
                    }
                }
            })
    }

    /**
     * 加载从手机本地导入的图片，没有文件读取权限时不加载
     */
    private fun loadLocalBgs() {
        // Returns before setting loading when detached or when READ_EXTERNAL_STORAGE is not
        // granted, so the flag observer can retry later.
        val context = context ?: return
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        if (loading) return
        loading = true

        statusView?.setStatus(1)
        viewModel.loadLocalImages(categoryType!!).observe(viewLifecycleOwner, Observer {
            if (it?.status != 2) loading = false
            when (it?.status) {
                // Success both completes and ends load-more, since no further local page is ever
                // requested.
                0 -> {
                    adapter.loadMoreComplete()
                    adapter.loadMoreEnd()
                }
                1 -> statusView?.setStatus(2)
                2 -> statusView
                    ?.setStatus(1)
            }
        })
    }

    /**
     * The argument keys are private, so newInstance is the only way to fill them.
     */
    companion object Factory {

        private const val ARG_CATEGORY_TYPE = "category_type"
        private const val ARG_SHOW_LOCAL_ENTRY = "show_local_entry"
        private const val ARG_LOAD_DEFAULT_BG = "load_first_bg"

        /**
         * @param showLocalEntry 是否展示从本地导入的图片
         * @param loadDefaultBg 是否加载并选取列表中的第一个背景
         */
        @JvmStatic
        fun newInstance(
            categoryType: String,
            showLocalEntry: Boolean,
            loadDefaultBg: Boolean
        ): BgListFragment {
            // Values go into the arguments Bundle and are read back in onCreate.
            return BgListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CATEGORY_TYPE, categoryType)
                    putBoolean(ARG_SHOW_LOCAL_ENTRY, showLocalEntry)
                    putBoolean(ARG_LOAD_DEFAULT_BG, loadDefaultBg)
                }
            }
        }
    }
}
