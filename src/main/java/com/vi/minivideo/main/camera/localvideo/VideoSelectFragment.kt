/*
 * Mirrors the activity-scoped MultiClipViewModel.selectedList in a horizontal strip of selected
 * items. initData creates the adapter and seeds it with the current list. bindListeners then
 * observes that list and applies each change as an incremental insert or removal. The panel height
 * animates between 60dp and 150dp depending on whether anything is selected. Delete taps are
 * posted as ItemRemoveEvent, and the strip itself changes only when the observed list does. The
 * confirm text forwards to the hosting VideoLocalActivity.
 */
package com.vi.minivideo.main.camera.localvideo

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.ixvera.ailove.view.DensityUtils
import com.vi.baseui.basecomponent.BaseLinkFragment
import com.vi.minivideo.main.R
import com.vi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import com.vi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel
import com.vi.minivideo.utils.ClickUtils
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import event.ItemRemoveEvent
import tv.athena.core.sly.Sly
import tv.athena.util.common.FileUtils
import tv.athena.util.toast.ToastUtils

class VideoSelectFragment : BaseLinkFragment(), Animator.AnimatorListener {
    private lateinit var rootView: View
    private var adapter: VideoSelectAdapter? = null
    private var viewModel: MultiClipViewModel? = null
    /**
     * Set true by expandPanel and false by shrinkPanel. Each returns early when the flag already
     * holds its target value, so repeated updates in the same state start no new animation.
     */
    private var collapsed = false
    /**
     * The current height animator. It is cancelled and stripped of listeners before a new one
     * starts, and again in onDestroy.
     */
    private var animator: Animator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflater is cloned with the translucent dialog style, so the layout resolves theme
        // attributes from that style.
        val localInflater = inflater.cloneInContext(
            ContextThemeWrapper(
                activity,
                R.style.full_screen_translucent_fragment_dialog
            )
        )
        rootView = localInflater.inflate(R.layout.fragment_video_local_choose, null)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must run first. With the adapter already seeded, the observer's first delivery
        // of the same list finds equal sizes and adds nothing twice.
        initData()
        bindListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancel runs before the listeners are removed, so this fragment still receives the cancel
        // callbacks.
        animator?.cancel()
        animator?.removeListener(this)
        animator?.removeAllListeners()
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        // After the height animation ends, the strip is redrawn 200 ms later on the main thread.
        YYTaskExecutor.postToMainThread({
            adapter?.notifyDataSetChanged()
        }, 200)
    }

    override fun onAnimationCancel(animation: Animator?) {
        adapter?.notifyDataSetChanged()
    }

    override fun onAnimationStart(animation: Animator?) {
        adapter?.notifyDataSetChanged()
    }

    private fun initData() {
        // Scoped to the activity, so the selection is the same instance the activity and its other
        // fragments use.
        viewModel = ViewModelProviders.of(requireActivity()).get(MultiClipViewModel::class.java)
        view?.findViewById<TextView>(R.id.choose_tips)?.run {
            this.text = this@VideoSelectFragment.getString(R.string.local_video_tab_tips)
        }
        view?.findViewById<RecyclerView>(R.id.local_selected_recyclerview)?.run {
            setHasFixedSize(true)
            layoutManager = CenterLayoutManager(this.context, RecyclerView.HORIZONTAL, false)

            this@VideoSelectFragment.adapter = VideoSelectAdapter(arrayListOf())
            this@VideoSelectFragment.adapter?.setListener(object : VideoSelectAdapter.ISelectItemClickListener {
                override fun onDeleteClick(position: Int, localInfo: LocalInfo) {
                    // The adapter is not changed here. The event carries the item and the
                    // adapter's current backing list.
                    Sly.send(ItemRemoveEvent(localInfo, this@VideoSelectFragment.adapter?.data))
                }

                override fun onVideoClick(position: Int, localInfo: LocalInfo) {
                    // A tap only checks that the file still exists and shows a toast when it does
                    // not.
                    if (FileUtils.isFileExists(localInfo.path).not()) {
                        ToastUtils.showResToast(R.string.str_error_for_file_no_exist)
                    }
                }

                override fun onImageClick(position: Int, localInfo: LocalInfo) {
                    if (FileUtils.isFileExists(localInfo.path).not()) {
                        ToastUtils.showResToast(R.string.str_error_for_file_no_exist)
                    }
                }

            })
            this.adapter = this@VideoSelectFragment.adapter
            itemAnimator = DefaultItemAnimator()
            // The adapter is seeded with the list's current value, if there is one.
            viewModel?.selectedList?.value?.let {
                this@VideoSelectFragment.adapter?.addData(it)
            }
        }
    }

    private fun bindListeners() {
        viewModel?.selectedList?.observe(viewLifecycleOwner, Observer { list ->
            list ?: return@Observer
            val enableNext = list.size >= 1
            view?.findViewById<TextView>(R.id.local_confirm_text)?.apply {
                this.isSelected = enableNext
            }
            if (enableNext) {
                // Both calls set the same color, and the disabled one has a lower alpha byte, so
                // the text looks dimmed.
                view?.findViewById<TextView>(R.id.local_confirm_text)
                    ?.setTextColor(0xFF1C1C1C.toInt())
            } else {
                view?.findViewById<TextView>(R.id.local_confirm_text)
                    ?.setTextColor(0x801C1C1C.toInt())
            }

            // Changes are detected only by comparing the list size with the adapter's count.
            val isRemove = list.size < (adapter?.itemCount ?: 0)
            val isAdd = list.size > (adapter?.itemCount ?: 0)
            val isUnChange = list.size == (adapter?.itemCount ?: 0)
            val isInit = list.isEmpty()
            if (isInit) {
                shrinkPanel()
            } else {
                expandPanel()
            }

            // The old count is captured before clear so that the range removal covers every former
            // row.
            if (list.size == 0) {
                val itemCount = (adapter?.itemCount ?: 0)
                adapter?.data?.clear()
                adapter?.notifyItemRangeRemoved(0, itemCount)
                return@Observer
            }


            // Equal sizes end the update, even if the contents differ.
            if (isUnChange) {
                return@Observer
            }

            if (isRemove) {
                // Assumes one item was removed. The first index where the paths differ is taken as
                // the removed one. With adapter [a,b,c] and list [a,c], index 1 differs (c vs b),
                // so row 1 is removed. That path returns before the scroll below.
                list.forEach { localInfo ->
                    val index = list.indexOf(localInfo)
                    //找到是哪个位置删除了
                    if (localInfo.path != adapter?.data?.get(index)?.path) {
                        adapter?.remove(index)
                        return@Observer
                    }
                }
                //如果都没有找到，就是最后一个
                adapter?.let { it.remove(it.itemCount - 1) }
            } else if (isAdd) {
                // Appends only the tail beyond the current count. With 2 rows and a list of 5,
                // drop(2) adds the last 3.
                adapter?.addData(list.drop(adapter?.itemCount ?: 0))
            }

            if (list.size > 0) {
                val selector = view?.findViewById<RecyclerView>(R.id.local_selected_recyclerview)
                // Scrolls to the newest item after an add or a trailing removal.
                selector?.smoothScrollToPosition(list.size - 1)
            }
        })
        view?.findViewById<TextView>(R.id.local_confirm_text)?.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Emptiness is judged by the adapter's rows, not by the view model's list.
            if ((adapter?.itemCount ?: 0) == 0) {
                ToastUtils.showResToast(R.string.select_local_video_min_msg)
                return@setOnClickListener
            }
            val activity = activity
            // The tap does nothing unless the host is a VideoLocalActivity.
            val localVideoActivity : VideoLocalActivity? = if (activity is VideoLocalActivity) activity else null
            localVideoActivity?.onNextClicked()
        }
    }

    private fun expandPanel() {
        if (collapsed) return
        collapsed = true
        val view = rootView
        val startHeight = DensityUtils.dpToPx(60f)
        val finalHeight = DensityUtils.dpToPx(150f)
        val layoutParams = view.layoutParams

        animator?.cancel()
        animator?.removeListener(this)
        animator?.removeAllListeners()

        val valueAnimator = ValueAnimator.ofInt(startHeight, finalHeight)
        valueAnimator.duration = 150
        valueAnimator.interpolator = LinearInterpolator()
        // Each frame writes the new height and reassigns layoutParams so the view lays out again.
        valueAnimator.addUpdateListener { animation ->
            layoutParams.height = animation.animatedValue as Int
            view.layoutParams = layoutParams
        }
        // Only the expand animation registers this fragment as its listener, so only expanding
        // triggers the adapter refresh callbacks.
        valueAnimator.addListener(this)
        valueAnimator.start()
        animator = valueAnimator
    }

    private fun shrinkPanel() {
        if (!collapsed) return
        collapsed = false
        val view = rootView
        val startHeight = DensityUtils.dpToPx(150f)
        val finalHeight = DensityUtils.dpToPx(60f)
        val layoutParams = view.layoutParams

        animator?.cancel()
        animator?.removeListener(this)
        animator?.removeAllListeners()

        val valueAnimator = ValueAnimator.ofInt(startHeight, finalHeight)
        valueAnimator.duration = 150
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener { animation ->
            layoutParams.height = animation.animatedValue as Int
            view.layoutParams = layoutParams
        }
        valueAnimator.start()
        animator = valueAnimator
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
