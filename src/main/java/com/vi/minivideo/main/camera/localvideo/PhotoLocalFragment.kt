/*
 * Shows device photos in a four-column grid and lets the user pick them as clips held in a
 * MultiClipViewModel shared with the host activity. onCreateView must run first, because it sets
 * up the view model, the adapter and the selection limit that loading, select and unSelect all
 * use. Album rows are read on an IO thread and handed to showResult on the main thread, which
 * either shows an empty status or replaces the adapter items. LocalAdapter calls back into select,
 * unSelect, isSelected and getSelectedIndex, and each change rebinds one cell with a payload, or
 * the whole grid when the count crosses the limit. ItemRemoveEvent messages deselect or redraw the
 * matching cells.
 */
package com.vi.minivideo.main.camera.localvideo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import albumdata.AlbumRepository
import com.ixvera.ailove.view.DensityUtils
import com.vi.baseui.basecomponent.BaseLinkFragment
import com.vi.baseui.recyclerview.GridItemDecoration
import com.vi.baseui.utils.ToastHelper
import com.vi.baseui.widget.WrapGridLayoutManager
import com.vi.minivideo.camera.LocalMediaInfo
import com.vi.minivideo.main.R
import com.vi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import com.vi.minivideo.main.camera.localvideo.multiclip.MultiClipConfig
import com.vi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel
import com.yy.mobile.util.FP
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.log.MLog
import event.ItemRemoveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import tv.athena.annotation.MessageBinding
import tv.athena.util.common.ImageUtils
import tv.athena.util.taskexecutor.CoroutinesTask
import tv.athena.util.taskexecutor.TaskFactory
import tv.athena.util.toast.ToastUtils

/**
 * 添加素材-照片
 */
class PhotoLocalFragment : BaseLinkFragment(), LocalAdapter.OnItemListener {

    /**
     * Placeholder limit; onCreateView replaces it with imageCount or totalCount, depending on the
     * mode.
     */
    private var maxSelect = 10
    private var adapter: LocalAdapter? = null
    private lateinit var viewModel: MultiClipViewModel
    private lateinit var recyclerView: RecyclerView
    /**
     * Current album subscription, disposed before each reload and in onDestroyView so a stale
     * query can't deliver into a torn-down view.
     */
    private var loadDisposable: Disposable? = null

    /**
     * 选择图片数量
     */
    private fun countPhotoClips(): Int {
        // Adds the view model's countPhotos() to the size of photoInfos; the !! throws if that
        // LiveData has no value yet.
        return viewModel.countPhotos() + viewModel.photoInfos.value!!.size
    }

    /**
     * 选择图片+视频数量
     */
    private fun countAllClips(): Int {
        // Counts local infos, photos and videos together; select and unSelect use it as the
        // current size when not in image mode.
        return viewModel.localInfoCount() + viewModel.photoInfos.value!!.size + viewModel.videoInfos.value!!.size

    }

    private fun loadPhotos() {
        loadDisposable?.dispose()
        // Only rows whose _size column is at most the bound argument are returned.
        loadDisposable = AlbumRepository.getAllImagesObservable(true, " _size <= ? ", arrayOf("20971520"))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                MLog.info("PhotoLocalFragment", "getAllImagesObservable ", it)
                // Each path becomes an unselected LocalMediaInfo that uses the path as its own
                // thumbnail, with time 0.
                val result = ArrayList<LocalMediaInfo>()
                for (path in it) {
                    result.add(
                        LocalMediaInfo().apply {
                            this.path = path
                            thumb = path
                            time = 0
                            select = false
                        }
                    )
                }
                showResult(result)
            }, {
                MLog.error("PhotoLocalFragment", "getAllImagesObservable ", it)
                // On error an empty list is shown, so the grid falls back to the not-found status
                // rather than keeping old items.
                showResult(ArrayList())
            })

    }

    private fun removeClipByPath(path: String): LocalInfo? {
        // Only the first entry with this path is removed.
        val value = viewModel.photoInfos.value!!.firstOrNull {
            it.path == path
        }
        value?.run {
            viewModel.removePhoto(this)
        }
        // Null means the path was not selected, and unSelect then skips all refresh and removal
        // work.
        return value
    }

    private fun showResult(result: List<LocalMediaInfo>) {
        MLog.info("PhotoLocalFragment", "showResult result = " + result.size)
        if (FP.empty(result)) {
            showStatus(0, R.string.local_photo_not_found)
        } else {
            hideStatus()
            adapter?.replaceItems(result)
        }
    }


    override fun showTime() = false

    override fun toastFileNoExist() {
        ToastHelper.showToastResource(R.string.local_photo_no_exist)
    }

    fun refreshAdapter() {
        if (!isAdded) return
        adapter?.run {
            // Runs after a 300 ms delay on the CoroutinesTask default context; with items it
            // rebinds every cell with payload 1, and an empty grid triggers a fresh album load
            // instead.
            TaskFactory.create {
                val count = itemCount
                if (count > 0) {
                    notifyItemRangeChanged(0, count, 1)
                } else {
                    // 当前为空 重新加载
                    loadPhotos()
                }
                count
            }.setContext(CoroutinesTask.defaultContext).runDelay(300)
        }
    }

    fun refreshAndScrollToTop() {
        if (!isAdded) return
        refreshAdapter()
        // Scrolls right away, while the refresh from refreshAdapter runs later.
        recyclerView.scrollToPosition(0)
    }

    override fun getSelectedIndex(path: String): Int {
        // Returns the 1-based position in selectedInfos, so the second selected path gives 2; 0
        // means the path is absent.
        viewModel.selectedInfos.value!!.forEachIndexed { index, localInfo ->
            if (path == localInfo.path) {
                return index + 1
            }
        }
        return 0
    }

    override fun isSelected(path: String): Boolean {
        // Checks photoInfos only, the list that addPhoto and removePhoto change here.
        return viewModel.photoInfos.value!!.any {
            it.path == path
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val result = inflater.inflate(R.layout.fragment_video_local_list_new, container, false)
        recyclerView = result.findViewById(R.id.album_grid)
        // Applies a 2dp gutter with the top and left edges turned off.
        val spaceByDp = DensityUtils.dp2px(2f)

        recyclerView.addItemDecoration(GridItemDecoration(spaceByDp, 0).apply {
            setTopEnabled(false)
            setLeftEnabled(false)
        })
        recyclerView.layoutManager =
            WrapGridLayoutManager(context, 4)
        // Scoped to the activity, so every fragment of that activity sees the same selection
        // lists.
        viewModel = ViewModelProviders.of(requireActivity()).get(MultiClipViewModel::class.java)
        // Image mode counts photos against imageCount; otherwise photos, videos and local infos
        // count together against totalCount.
        maxSelect = if (viewModel.isImageMode) {
            MultiClipConfig.instance.imageCount
        } else {
            MultiClipConfig.instance.totalCount
        }
        adapter =
            LocalAdapter(this, viewModel, maxSelect, 1, this)
        recyclerView.adapter = adapter
        return result
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadPhotos()
    }

    override fun select(path: String, time: Long, index: Int) {
        MLog.info("PhotoLocalFragment", "selectVideo path=$path")
        if (activity == null) return
        // The size is taken before adding, so the check below rejects a pick once the count
        // already equals maxSelect.
        val currentSize = if (viewModel.isImageMode) {
            countPhotoClips()
        } else {
            countAllClips()
        }
        if (viewModel.isImageMode) {
            if (currentSize >= maxSelect) {
                ToastHelper.showToast(
                    resources.getString(
                        R.string.local_video_photo_tips_d,
                        maxSelect
                    )
                )
                return
            }
        } else {
            if (currentSize >= maxSelect) {
                ToastHelper.showToast(
                    resources.getString(
                        R.string.local_video_select_tips_d,
                        maxSelect
                    )
                )
                return
            }
        }
        val file = File(path)
        // Files larger than 1024*1024*1024 bytes are rejected.
        if (file.length() > 1024 * 1024 * 1024) {
            ToastUtils.showResToast(R.string.resource_not_valid)
            return
        }
        val imageSize = ImageUtils.getSize(path)
        // && binds tighter than ||, so the image is rejected when both sides exceed 5000 or either
        // side reads 0; a 6000x4000 image passes.
        if (imageSize[0] > 5000 && imageSize[1] > 5000 || imageSize[0] == 0 || imageSize[1] == 0) {
            ToastHelper.showToastResource(R.string.resource_not_valid)
            return
        }
        // Checked only after validation, so a repeated tap on a selected path adds nothing.
        if (isSelected(path)) return
        viewModel.addPhoto(
            LocalInfo(
                path,
                1, index = index
            )
        )
        // If this pick reaches the limit (for example 8 selected with maxSelect 9), all cells are
        // rebound; otherwise only the tapped cell gets payload [1].
        if (currentSize + 1 == maxSelect) {
            adapter!!.notifyDataSetChanged()
        } else {
            adapter!!.notifyItemChanged(index, arrayListOf(1))
        }
    }

    override fun unSelect(path: String, position: Int, iterator: Iterator<LocalMediaInfo>?) {
        MLog.info("PhotoLocalFragment", "unSelect path=$path")
        if (activity == null) return
        val currentSize = if (viewModel.isImageMode) {
            countPhotoClips()
        } else {
            countAllClips()
        }
        // Taken before removal: if the grid was at the limit, removing one lifts it for every
        // cell, so the whole grid is redrawn.
        val refreshAll = currentSize >= maxSelect
        val remove = removeClipByPath(path)
        if (null != remove) {
            if (refreshAll) {
                adapter!!.notifyDataSetChanged()
            } else {
                // Rebinds each cell whose path is still in photoInfos, since their selection
                // numbers may shift, and then the cell that was removed.
                adapter!!.getItems().forEachIndexed { index, itemInfo ->
                    viewModel.photoInfos.value!!.forEach {
                        if (it.path == itemInfo.path) {
                            adapter!!.notifyItemChanged(index, arrayListOf(1))
                        }
                    }
                }
                adapter!!.notifyItemChanged(position, arrayListOf(1))
            }

            // A path that no longer exists is also dropped from the grid; during onItemRemove's
            // scan it goes through that iterator, which avoids a ConcurrentModificationException,
            // and otherwise through removeItem.
            if (!FileUtil.isFileExist(path)) {
                if (iterator != null) {
                    (iterator as MutableIterator<LocalMediaInfo>).remove()
                    adapter!!.notifyItemRemoved(position)
                    adapter!!.notifyDataSetChanged()
                } else {
                    adapter!!.removeItem(position)
                }
            }
        }
    }

    @MessageBinding
    fun onItemRemove(e: ItemRemoveEvent) {
        // Type 1 is the type this fragment gives its LocalInfo entries in addPhoto.
        when (e.info.type) {
            1 -> {
                // Fast path: if the stored index still points at the same path, that position is
                // unselected directly; otherwise every item with the path is found by a scan.
                val removeClip = adapter!!.getItems().getOrNull(e.info.index)?.path.equals(e.info.path)
                if (removeClip) {
                    unSelect(e.info.path, e.info.index, null)
                } else {
                    val iterator = adapter!!.getItems().iterator()
                    // Starts at -1 so the first increment gives position 0.
                    var s =  -1
                    while (iterator.hasNext()) {
                        s++
                        val next = iterator.next()
                        if (next.path == e.info.path) {
                            unSelect(next.path, s, iterator)
                        }
                    }
                }
            }
            else -> {
                // 刷新照片
                val items = e.infos
                // For any other event type, each type-1 entry in infos whose path is in the grid
                // is rebound with payload 1; paths not found are skipped.
                items?.forEach { localInfo ->
                    if (localInfo.type == 1) {
                        val position = adapter!!.getItems().indexOfFirst { it.path == localInfo.path }
                        if (position >= 0) {
                            adapter!!.notifyItemChanged(position, 1)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Stops a pending album load before the view is destroyed.
        loadDisposable?.dispose()
        loadDisposable = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): PhotoLocalFragment {
            return PhotoLocalFragment()
        }
    }
}
