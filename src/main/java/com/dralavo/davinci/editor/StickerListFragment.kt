/*
 * Shows one sticker category as a horizontal paged list and reports the chosen sticker's local
 * file to a listener found on the parent fragment or host activity. Arguments from newInstance
 * give the category and whether to put a choose-from-local entry first. loadPage observes a
 * per-page result that drives the status view and the load-more footer, while the items LiveData
 * observed in initListeners rebuilds the adapter list on each emission. Picking a sticker either
 * uses the cached file at once or starts a download tagged with this fragment's hash code, whose
 * success callback reports the item; onDestroy cancels downloads by that same tag.
 */
package com.dralavo.davinci.editor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.adapter.StickerListAdapter
import com.dralavo.davinci.editor.module.StickerViewModel
import com.dralavo.davinci.editor.module.bean.StickerItem
import com.dralavo.davinci.util.DeBitmapLoader
import com.dralavo.davinci.widget.LoadMoreView2
import com.dralavo.widget.MultiStatusView
import kotlinx.android.synthetic.main.de_fragment_sticker_list.*
import java.io.File

class StickerListFragment : Fragment() {

    companion object {

        @JvmStatic
        fun newInstance(categoryType: String, showLocalEntry: Boolean): StickerListFragment {
            val fragment = StickerListFragment()
            fragment.arguments = Bundle().apply {
                putString("category_type", categoryType)
                putBoolean("show_local_entry", showLocalEntry)
            }
            return fragment
        }
    }

    /**
     * Items of type 0 reach onItemSelected with their cached or downloaded file; the type 1 entry
     * calls onChooseFromLocal.
     */
    interface OnStickerSelectedListener {

        fun onItemSelected(item: StickerItem, file: File)

        fun onChooseFromLocal()
    }

    private val viewModel: StickerViewModel by viewModels()
    private val adapter = StickerListAdapter(this@StickerListFragment)
    private var listener: OnStickerSelectedListener? = null

    private var categoryType: String? = null
    private var statusView: MultiStatusView? = null
    /**
     * Keeps one page request in flight at a time; set in loadPage and cleared by any emission
     * whose status is not 2.
     */
    private var loading: Boolean = false
    private var showLocalEntry: Boolean = false

    /**
     * Last successfully loaded page. It only advances in the success branch, so after a failed
     * load-more the next attempt asks for the same page again.
     */
    private var page = 1

    private val loadListener = object : DeBitmapLoader.DeLoadListener {
        override fun onProgress(url: String, percent: Int) {
        }

        // Refreshes the list, then reports the item whose url matches. If the list was rebuilt and
        // no longer holds that url, nothing is reported.
        override fun onSuccess(url: String, filepath: String) {
            adapter.notifyDataSetChanged()
            val item = adapter.data.firstOrNull { url == it.url }
            item?.let { listener?.onItemSelected(it, File(filepath)) }
        }

        override fun onFailed(url: String, e: Exception) {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked first, so it wins when both it and the activity implement
        // the listener.
        listener = if (parentFragment is OnStickerSelectedListener) { // 支持在 fragment 中实现监听
            parentFragment as OnStickerSelectedListener
        } else if (context is OnStickerSelectedListener) { // 支持在 activity 中实现监听
            context
        } else { // 都找不到则抛异常
            throw RuntimeException(
                "${parentFragment} or $context " +
                        "must implementation ${OnStickerSelectedListener::class.java.name}"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so download callbacks arriving after detach reach no listener.
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // Missing category throws; the value is later used with !! in initListeners and
            // loadPage.
            val categoryType = getString("category_type") ?: throw Exception("categoryType 不能为空!")
            this@StickerListFragment.categoryType = categoryType
            this@StickerListFragment.showLocalEntry = getBoolean("show_local_entry")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated separately and handed to the adapter as its empty view.
        statusView = inflater.inflate(R.layout.de_status_view, container, false) as MultiStatusView

        return inflater.inflate(R.layout.de_fragment_sticker_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels downloads that selectSticker started under this tag.
        DeBitmapLoader.cancelByTag(hashCode())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        statusView?.setStatus(0)

        adapter.emptyView = statusView
        adapter.setLoadMoreView(LoadMoreView2())

        recyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter

        initListeners()
        loadPage(page)
    }

    private fun initListeners() {
        // Each non-null emission replaces the whole list, putting the local entry at position 0
        // when it is enabled.
        viewModel.getItemsLiveData(categoryType!!).observe(viewLifecycleOwner, Observer {
            if (it != null) {
                adapter.data.clear()
                if (showLocalEntry) {
                    // entry for choosing a sticker from local storage
                    adapter.data.add(StickerItem().apply { type = 1 })
                }
                adapter.data.addAll(it)
                adapter.notifyDataSetChanged()
            }
        })

        // 点击事件
        adapter.setOnItemClickListener { _, _, position ->
            if (position >= 0 && position < adapter.data.size) {
                // Any type other than 0 or 1 is ignored on click.
                val item = adapter.data[position] as StickerItem
                when (item.type) {
                    0 -> selectSticker(item)
                    1 -> listener?.onChooseFromLocal()
                }
            }
        }

        // 上拉加载更多
        adapter.setOnLoadMoreListener({
            // Dropped by loadPage's loading guard if a request is still in flight.
            loadPage(page + 1)
        }, recyclerView)
    }

    private fun selectSticker(item: StickerItem) {
        // Items without a url are ignored.
        val url = item.url ?: return
        // A cached file is reported at once. If a download is already running, nothing is started,
        // and its success callback will do the reporting.
        if (DeBitmapLoader.isCached(url)) {
            val cacheFile = DeBitmapLoader.getCacheFile(url)
            listener?.onItemSelected(item, cacheFile)
        } else if (!DeBitmapLoader.isLoading(url)) {
            DeBitmapLoader.load(hashCode(), url, loadListener)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 加载指定页码数据
     */
    private fun loadPage(targetPage: Int) {
        if (loading) {
            return
        }
        loading = true

        statusView?.setStatus(1)

        // Each call observes a new LiveData for that page, tied to the view's lifecycle.
        viewModel.loadStickers(categoryType!!, targetPage).observe(viewLifecycleOwner, Observer {
            // loading is cleared on every emission except an in-progress one.
            if (it?.status != 2) loading = false
            when (it?.status) {
                0 -> {
                    // Example: with totalPage 3, load-more for page 2 completes normally and page
                    // 3 ends load-more, since 3 >= 3; a first page with totalPage 1 ends load-more
                    // right away.
                    page = targetPage
                    if (page > 1) {
                        adapter.loadMoreComplete()
                        if (page >= it.totalPage) {
                            adapter.loadMoreEnd()
                        }
                    } else {
                        statusView?.setStatus(0)
                        if (page >= it.totalPage) {
                            adapter.loadMoreEnd()
                        }
                    }
                }
                1 -> {
                    // A failed load-more marks the footer as failed; a failed first page switches
                    // the status view instead.
                    if (targetPage > 1) {
                        adapter.loadMoreFail()
                    } else {
                        statusView?.setStatus(2)
                    }
                }
                2 -> {
                    // The status view is only touched for first-page loads; load-more relies on
                    // the footer.
                    if (targetPage <= 1) {
                        statusView?.setStatus(1)
                    }
                }
            }
        })
    }
}
