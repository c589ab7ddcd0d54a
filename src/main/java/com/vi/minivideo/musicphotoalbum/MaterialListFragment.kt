/*
 * Shows a horizontal, paged list of material items, downloads an item's resource when it is tapped
 * but not yet downloaded, and reports the chosen item to a registered listener. The first page
 * comes from the fragment arguments or from setFilterData. Later pages are fetched through
 * SearchMaterialClient when the adapter asks for more, and each page is added to both the adapter
 * and filterList so their positions stay aligned. Taps go through onFilterItemSelected, which
 * clears the old selection and then either applies the new one at once or starts downloadMaterial,
 * which applies it when the download finishes. The downloading flag and selectedFilterIndex are
 * the state these steps share.
 */
package com.vi.minivideo.musicphotoalbum

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.vi.basesdk.pojo.MaterialItem
import com.vi.baseui.utils.ToastHelper
import com.vi.musicphotoalbum.MsFixLinearLayoutManager
import com.vi.musicphotoalbum.R
import com.vi.musicphotoalbum.bean.MsResizeMediaInfo
import com.yy.mobile.http.download.DownloadMgr
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import logging.Logger
import network.NetworkUtils2
import search.material.SearchMaterialClient

class MaterialListFragment : Fragment() {
    /**
     * Index into filterList of the current selection. It is updated before any download starts, so
     * it can point at an item that is still downloading.
     */
    var selectedFilterIndex = 0
    private var listener: MaterialListFragment.OnFilterItemClickListener? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: FilterListAdapter? = null
    /**
     * True while a download is running. onFilterItemSelected uses it to ignore taps on other items
     * that are not yet downloaded until the download finishes or fails.
     */
    private var downloading = false
    private var downloadDisposable: Disposable? = null
    private var pageDisposable: Disposable? = null

    /**
     * Page 1 is supplied up front, so paging starts by requesting page 2 and stops once nextPage
     * is greater than totalPage.
     */
    private var totalPage = 1
    private var nextPage = 2

    private var resizeInfoList: ArrayList<MsResizeMediaInfo> = ArrayList()
    private var filterList: ArrayList<MaterialItem> = ArrayList()
    private var previousTotalPage = 1
    private var pageCounter = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments == null) {
            return
        } else {
            // The casts and the !! calls require the arguments to hold all of these keys. onCreate
            // runs before onCreateView, so the list read here is the one the adapter is later
            // built from.
            filterList = arguments!!.getSerializable(PARAM_FILTER_LIST) as ArrayList<MaterialItem>
            resizeInfoList = arguments!!.getParcelableArrayList(PARAM_RESIZE_INFO)!!
            totalPage = arguments!!.getInt(PARAM_TOTAL_PAGE, 1)
            adapter?.replaceData(filterList)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(R.layout.fragment_filter_list, container, false)
        recyclerView = layout.findViewById(R.id.filter_list)
        recyclerView?.layoutManager =
            MsFixLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        adapter = FilterListAdapter(filterList).apply {
            onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    itemView: View?,
                    position: Int
                ) {
                    // -1 means there is no adapter position. Tapping the item that is already
                    // selected does nothing once it is downloaded.
                    if (position != -1 && (this@MaterialListFragment.getSelectedIndex() != position ||
                                !this@MaterialListFragment.filterList[position].isDownloaded)) {
                        onFilterItemSelected(position)
                    }
                }
            }
            // Load-more fires when the list is within 10 items of its end, and the listener calls
            // loadNextPage.
            setPreLoadNumber(10)
            setLoadMoreView(MusicLoadMoreView())
            setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                loadNextPage()
            }, this@MaterialListFragment.recyclerView)
            this@MaterialListFragment.recyclerView?.adapter = this
        }
        return layout
    }

    private fun loadNextPage() {
        if (nextPage > totalPage) {
            Logger.warn(
                TAG,
                "下次请求页数:$nextPage 大于总页数:$totalPage ，不再继续请求网络"
            )
            adapter?.loadMoreEnd()
            return
        }
        // The third component of the result holds the page. Its items go into both the adapter and
        // filterList so that adapter positions can index filterList.
        pageDisposable = SearchMaterialClient.instance.searchMaterials(resizeInfoList, nextPage).subscribe(
            Consumer { (_, _, data) ->
                data?.list?.apply {
                    if (!isNullOrEmpty()) {
                        adapter?.addData(this)
                        filterList.addAll(this)
                    }
                }
                Logger.warn(TAG, "网络请求成功，获取到数据:$data")
                // Example: with totalPage 3, the first request is page 2 and nextPage becomes 3,
                // so loading continues. After page 3, nextPage becomes 4, which is greater than 3,
                // so loadMoreEnd stops further requests.
                nextPage++
                if (nextPage > totalPage) {
                    Logger.warn(
                        TAG,
                        "下次请求页数:$nextPage 大于总页数:$totalPage ，不再继续请求网络"
                    )
                    adapter?.loadMoreEnd()
                } else {
                    adapter?.loadMoreComplete()
                }
            },
            Consumer { throwable ->
                throwable.printStackTrace()
                // nextPage is left unchanged on failure, so the next load-more asks for the same
                // page again.
                adapter?.loadMoreFail()
                Logger.warn(TAG, "网络请求失败，原因:${throwable.message}")
            }
        )
    }

    private fun downloadMaterial(downloadMaterialItem: MaterialItem) {
        // A network type of -1 is taken to mean no connection, so the no-network toast is shown
        // and nothing is downloaded.
        if (NetworkUtils2.getNetworkType() == -1) {
            ToastHelper.showToastResource(R.string.str_null_network)
            return
        }
        Logger.info(TAG, "downloadMaterial")

        // Set before subscribing so that other items that are not yet downloaded cannot start a
        // second download meanwhile.
        downloading = true
        // The download runs on the io scheduler and its events arrive on the main thread, where
        // the adapter and the flags are updated.
        downloadDisposable =
            DownloadMgr.getIns().downloadWithProgress(downloadMaterialItem.resourceURL(), downloadMaterialItem.resourcePath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { responseBody ->
                        Logger.info(TAG, "download progress " + responseBody.mProgress)
                        // The progress is stored on the item and sent to its row as a "progress"
                        // partial-update payload. The row is found by the item's current index in
                        // filterList.
                        downloadMaterialItem.progress = responseBody.mProgress
                        adapter?.apply {
                            notifyItemChanged(
                                filterList.indexOf(downloadMaterialItem),
                                hashMapOf(PAYLOAD_EVENT to "progress", PAYLOAD_PARAM to responseBody.mProgress)
                            )
                        }
                        if (responseBody.mIsDone) {
                            Logger.info(TAG, "download finished")

                            downloading = false
                            // Selection is applied only if the finished item is still at the
                            // selected index. If the user picked an already-downloaded item
                            // meanwhile, the download ends without selecting.
                            if (downloadMaterialItem == filterList.getOrNull(getSelectedIndex())) {
                                applySelection(selectedFilterIndex)
                            }
                        }
                    },
                    { throwable ->
                        downloading = false
                        ToastHelper.showToastResource(R.string.music_album_download_failed)
                        adapter?.notifyItemChanged(filterList.indexOf(downloadMaterialItem))
                    }
                )
    }

    override fun onDestroy() {
        super.onDestroy()
        if (downloadDisposable != null && !downloadDisposable!!.isDisposed) {
            downloadDisposable?.dispose()
        }
        pageDisposable?.dispose()
    }

    /**
     * position must be a valid index in filterList, since it is read without a bounds check.
     */
    fun onFilterItemSelected(position: Int) {
        val filter = filterList[position]
        // If we're downloading any filter, we ignore other user's new selecting request.
        if (!filter.isDownloaded && downloading) {
            return
        }

        // Unselect the previous filter.
        val oldFilter = filterList.getOrNull(selectedFilterIndex)
        oldFilter?.selected = false
        adapter?.notifyItemChanged(
            selectedFilterIndex,
            hashMapOf(PAYLOAD_EVENT to "selection", PAYLOAD_PARAM to false)
        )

        // Save the current selected position.
        selectedFilterIndex = position

        // Download filter and select the new filter.
        if (!filter.isDownloaded) {
            downloadMaterial(filter)
        } else {
            applySelection(position)
        }
    }

    /**
     * The listener is called only from here, so it only ever receives downloaded items, either
     * right after a tap or once a download finishes.
     */
    private fun applySelection(position: Int) {
        val filter = filterList[position]
        filter.selected = true
        adapter?.notifyItemChanged(
            position,
            hashMapOf(PAYLOAD_EVENT to "selection", PAYLOAD_PARAM to true)
        )
        listener?.onFilterItemClick(filter, position)
    }

    fun setFilterData(
        filterList: ArrayList<MaterialItem>,
        resizeInfo: ArrayList<MsResizeMediaInfo>,
        totalPage: Int
    ) {
        // The page counter resets to 2. If the view is not created yet, onCreateView later builds
        // the adapter from this new list instead.
        this.filterList = filterList
        previousTotalPage = this@MaterialListFragment.totalPage
        pageCounter = 1
        nextPage = 2

        Logger.debugFormat("MaterialListFragment", "filterListView %s, filterListAdapter %s", recyclerView.toString(), adapter.toString())
        if (recyclerView != null) {
            adapter?.replaceData(filterList)
        }
        resizeInfoList = resizeInfo
        this@MaterialListFragment.totalPage = totalPage

    }

    fun getSelectedIndex(): Int {
        return selectedFilterIndex
    }

    /**
     * 滤镜列表点击回调
     */
    interface OnFilterItemClickListener {

        /**
         * Called after the item is marked selected and its row is refreshed.
         */
        fun onFilterItemClick(materialItem: MaterialItem, position: Int)
    }

    fun setOnFilterItemClickListener(l: OnFilterItemClickListener) {
        this.listener = l
    }

    companion object {

        private const val TAG = "FilterListFragment"

        private const val PARAM_FILTER_LIST = "PARAM_FILTER_LIST"
        private const val PARAM_RESIZE_INFO = "PARAM_RESIZE_INFO"
        private const val PARAM_TOTAL_PAGE = "PARAM_TOTAL_PAGE"

        /**
         * Keys of the partial-update payload map sent with notifyItemChanged. The event is
         * "progress" or "selection", and the param is the progress value or the selected flag.
         */
        private const val PAYLOAD_EVENT = "PAYLOAD_EVENT"
        private const val PAYLOAD_PARAM = "PAYLOAD_PARAM"

    }
}
