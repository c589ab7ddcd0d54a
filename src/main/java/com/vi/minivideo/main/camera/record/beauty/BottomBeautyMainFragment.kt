/*
 * A bottom panel fragment for beauty filters: it inflates a data-binding layout, fills a
 * horizontal RecyclerView with items from FilterModel, and adds, shows or hides itself through
 * fragment transactions. It subscribes to Sly in onCreate and unsubscribes in onDestroy, and in
 * between receives EffectItemMessage events, whose filter item it appends to the list. The view
 * model is scoped to the host activity, and onViewCreated runs the setup steps in a fixed order.
 */
package com.vi.minivideo.main.camera.record.beauty

import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.effect.EffectItemMessage
import app.event.DialogVisibilityMessage
import com.vi.minivideo.main.R
import com.vi.minivideo.main.camera.filter.FilterModel
import com.vi.minivideo.main.camera.record.beauty.recyclerviewadapter.BeautyFilterItemDecoration
import com.vi.minivideo.main.camera.record.beauty.recyclerviewadapter.BeautyFilterRecyclerViewAdapter
import com.vi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel
import com.vi.minivideo.main.databinding.LayoutFragmentBottomBeautyMainBinding
import logging.Logger
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import app.AppContext

class BottomBeautyMainFragment : Fragment() {

    private var binding: LayoutFragmentBottomBeautyMainBinding? = null
    private var viewModel: BottomBeautyMainViewModel? = null
    private var filterAdapter: BeautyFilterRecyclerViewAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribing in onCreate means messages can arrive before a view exists; onFilterItemAdd
        // checks isAdded and the binding before touching the list.
        Sly.subscribe(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        createBinding(inflater, container, savedInstanceState)

        return binding?.root
    }

    private fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        binding = LayoutFragmentBottomBeautyMainBinding.inflate(inflater, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViewModel must run before initViews and bindViewModel, because both read the
        // viewModel field.
        initViewModel()
        initData()
        initViews()
        bindViewModel()
        initObservers()
        initListeners()
        initLiveData()
    }

    override fun onDestroy() {
        super.onDestroy()
        Sly.unsubscribe(this)
    }

    // Older platforms need wrap_content seek bars with adjusted bottom margins
    private fun adjustSeekBars() {
        // LOLLIPOP_MR1 is API 22, so this applies on API 22 and below. Only the filter bar gets a
        // positive margin; passing 0 keeps the other bars' margins and only sets their height to
        // wrap_content.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setSeekBarBottomMargin(binding?.filterSeekBar, dpToPx(12f))
            setSeekBarBottomMargin(binding?.intensitySeekBar, 0)
            setSeekBarBottomMargin(binding?.levelSeekBar, 0)
            setSeekBarBottomMargin(binding?.strengthSeekBar, 0)
        }
    }

    private fun setSeekBarBottomMargin(bar: SeekBar?, bottomMargin: Int) {
        if (bar == null)
            return
        // Bars whose layout params are not MarginLayoutParams are left unchanged.
        val params = bar.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A zero or negative value keeps the current bottom margin; reassigning layoutParams below
        // makes the bar lay out again.
        if (bottomMargin > 0)
            params.bottomMargin = bottomMargin
        bar.layoutParams = params
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected fun initViewModel() {
        if (activity != null)
            // Scoping to the activity gives every fragment of that activity the same view model
            // instance.
            viewModel = ViewModelProviders.of(activity!!).get(BottomBeautyMainViewModel::class.java)
    }

    protected fun initObservers() {
    }

    protected fun initLiveData() {

    }

    protected fun bindViewModel() {
        binding?.lifecycleOwner = this
        // With no activity-scoped view model, the layout is bound to a new instance, while the
        // field and the adapter keep the null.
        binding?.viewModel = viewModel ?: BottomBeautyMainViewModel()
    }

    protected fun initData() {
    }

    protected fun initViews() {
        filterAdapter = BeautyFilterRecyclerViewAdapter(viewModel)
        filterAdapter?.setList(FilterModel.getInstance().filterItems)

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        binding?.filterRecyclerView?.adapter = filterAdapter
        binding?.filterRecyclerView?.layoutManager = layoutManager

        binding?.filterRecyclerView?.addItemDecoration(BeautyFilterItemDecoration(dpToPx(20f), dpToPx(10f), dpToPx(10f)))
        binding?.filterRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        // The close button hides the fragment instead of removing it, so a later show() only shows
        // it again, keeping its views and adapter contents.
        binding?.closeView?.setOnClickListener { view ->
            if (activity?.supportFragmentManager != null) {
                hide(activity!!.supportFragmentManager)
            }
        }
        adjustSeekBars()
    }

    protected fun initListeners() {
    }


    /**
     * Returns true when a transaction runs: an add on the first call, a show when hidden, and
     * false when already visible. commitNowAllowingStateLoss runs synchronously, so isAdded and
     * isHidden reflect the change once this returns.
     */
    fun show(fragmentManager: FragmentManager, @IdRes containerViewId: Int): Boolean {
        if (!isAdded) {
            Logger.info(TAG, "add")
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                    .add(containerViewId, this, TAG)
                    .commitNowAllowingStateLoss()
            return true
        }
        if (isHidden) {
            Logger.info(TAG, "show")
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                    .show(this)
                    .commitNowAllowingStateLoss()
            return true
        }
        return false
    }

    fun hide(fragmentManager: FragmentManager): Boolean {
        if (isAdded && !isHidden) {
            Logger.info(TAG, "hide")
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                    .hide(this)
                    .commitAllowingStateLoss()
            // Unlike show(), the hide is committed asynchronously; a
            // DialogVisibilityMessage(false) is then sent through Sly.
            Sly.send(DialogVisibilityMessage(false))
            return true
        }
        return false
    }

    @MessageBinding
    fun onFilterItemAdd(filterItemAddEvent: EffectItemMessage) {
        Logger.info(TAG, "onFilterItemAdd")
        if (isAdded) {
            // A scrollState of 0 is RecyclerView.SCROLL_STATE_IDLE; while the list is scrolling,
            // the new item is not added and the event only shows in the log.
            if (binding?.filterRecyclerView != null && binding?.filterRecyclerView?.scrollState == 0 ) {
                Logger.info(TAG, "onFilterItemAdd success")
                // The count taken before addItem is the position passed to notifyItemInserted:
                // with 5 items, position 5 is reported, the slot after the last existing one.
                val itemSize = filterAdapter?.listSize
                filterAdapter?.addItem(filterItemAddEvent.filterItem)
                try {
                    if (itemSize != null) {
                        filterAdapter?.notifyItemInserted(itemSize)
                    }
                } catch (ee: Throwable) {
                    Logger.log(TAG, "cause=${ee.cause}, message=${ee.message}")
                }

            }
        }
    }

    /**
     * Uses the application context's display metrics and truncates toward zero: at density 2.75,
     * 12dp becomes 33.0 → 33 and 10dp becomes 27.5 → 27.
     */
    fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                AppContext.getContext().getResources().getDisplayMetrics()).toInt()
    }

    companion object {
        /**
         * Also used as the fragment tag in the add transaction in show().
         */
        const val TAG = "BottomBeautyMainFragment"
    }
}
