/*
 * Shows a horizontally scrolling list of filter items at the bottom of the screen, filled from
 * FilterModel's items and tied to a view model scoped to the host activity. The fragment
 * subscribes to Sly messages in onCreate and unsubscribes in onDestroy, and new effect items come
 * in through onFilterItemAdd. onViewCreated runs its setup steps in a fixed order, so the view
 * model exists before initViews passes it to the adapter and before bindViewModel gives it to the
 * binding. showFragment and hideFragment add, show or hide the fragment with slide animations and
 * report whether a transaction ran. The close button uses that result to show the EditActivity
 * bottom panel.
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
import com.vi.minivideo.main.R
import com.vi.minivideo.main.camera.edit.EditActivity
import com.vi.minivideo.main.camera.filter.FilterModel
import com.vi.minivideo.main.camera.record.beauty.recyclerviewadapter.BeautyFilterItemDecoration
import com.vi.minivideo.main.camera.record.beauty.recyclerviewadapter.BeautyFilterRecyclerViewAdapter
import com.vi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel
import com.vi.minivideo.main.databinding.LayoutFragmentBottomFilterBinding
import logging.Logger
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import app.AppContext

class BottomFilterFragment : Fragment() {

    /**
     * Set in onCreateView and never cleared, so every access goes through safe calls and is a
     * no-op while the view does not exist.
     */
    private var binding: LayoutFragmentBottomFilterBinding? = null

    /**
     * Stays null when no activity is attached at setup. The adapter then gets null, and the
     * binding gets a fresh instance.
     */
    private var viewModel: BottomBeautyMainViewModel? = null
    private var adapter: BeautyFilterRecyclerViewAdapter? = null

    private var layoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注册消息接收
        Sly.api.subscribe(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        inflateBinding(inflater, container, savedInstanceState)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initViews and bindViewModel, which both read viewModel.
        initViewModel()
        initData()
        initViews()
        bindViewModel()
        afterBindingSetup()
        afterViewsReady()
        afterAllSetup()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        //解注册消息接收
        Sly.api.unsubscribe(this)
    }

    //收到新增滤镜消息后添加到列表
    @MessageBinding
    fun onFilterItemAdd(filterItemAddEvent: EffectItemMessage) {
        Logger.info("BottomFilterFragment", "onFilterItemAdd")
        if (isAdded) {
            // Before the view exists, scrollState is null and so not idle. During a scroll it is
            // also not idle. In both cases the incoming item is dropped, not queued.
            if (binding?.recyclerView?.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                Logger.info("BottomFilterFragment", "onFilterItemAdd success")
                // The count is read before addItem, so it is the position of an item appended at
                // the end. For example, with 5 items the new one is reported at position 5.
                var size = adapter?.listSize
                adapter?.addItem(filterItemAddEvent.filterItem)
                size?.let {
                    // Any failure from the notify call is only logged, and the item stays in the
                    // adapter's list.
                    try {
                        adapter?.notifyItemInserted(it)
                    } catch (t: Throwable) {
                        Logger.log("BottomFilterFragment", "cause=${t.cause}, message=${t.message}")
                    }
                }
            }
        }
    }

    //展示此页面
    fun showFragment(fragmentManager: FragmentManager, @IdRes containerViewId: Int): Boolean {
        var hasShowOrHide = false
        if (!isAdded) {
            Logger.info("BottomFilterFragment", "add")
            // commitNowAllowingStateLoss runs the transaction at once, so isAdded and isHidden
            // reflect the new state on return. It also does not fail after state has been saved.
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out).add(containerViewId, this, "BottomFilterFragment").commitNowAllowingStateLoss()
            hasShowOrHide = true
        } else if (isHidden) {
            Logger.info("BottomFilterFragment", "show")
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out).show(this).commitNowAllowingStateLoss()
            hasShowOrHide = true
        }
        // True only when a transaction was committed. It is false when the fragment is already
        // added and visible.
        return hasShowOrHide
    }

    //隐藏此页面
    fun hideFragment(fragmentManager: FragmentManager): Boolean {
        var hasShowOrHide = false
        // Hiding happens only when the fragment is both added and visible, so a repeated call
        // returns false.
        if (isAdded && !isHidden) {
            Logger.info("BottomFilterFragment", "hide")
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out).hide(this).commitNowAllowingStateLoss()
            hasShowOrHide = true
        }
        return hasShowOrHide
    }

    //dp 转 px
    fun dpToPx(dp: Float): Int {
        // Uses the application context's display metrics, so it also works when the fragment is
        // detached. For example, at density 2.0, 20dp gives 40px, and toInt truncates any
        // fraction.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppContext.getContext().resources.displayMetrics).toInt()
    }

    private fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        binding = LayoutFragmentBottomFilterBinding.inflate(inflater, container, false)
    }

    protected fun initViewModel() {
        if (activity != null) {
            viewModel = ViewModelProviders.of(activity!!).get(BottomBeautyMainViewModel::class.java)
        }
    }

    protected fun initData() {

    }

    protected fun initViews() {
        adapter = BeautyFilterRecyclerViewAdapter(viewModel)
        adapter?.setList(FilterModel.getInstance().filterItems)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding?.recyclerView?.adapter = adapter
        binding?.recyclerView?.layoutManager = layoutManager
        // The three values are 20dp, 10dp and 10dp, converted to pixels for the current density.
        binding?.recyclerView?.addItemDecoration(BeautyFilterItemDecoration(dpToPx(20f), dpToPx(10f), dpToPx(10f)))
        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        binding?.closeButton?.setOnClickListener {
            if (activity != null && activity?.supportFragmentManager != null) {
                val fragmentManager = activity!!.supportFragmentManager
                // The bottom panel is shown only when this click actually hid the fragment.
                if (hideFragment(fragmentManager)) {
                    if (activity is EditActivity) {
                        (activity as EditActivity).showBottomPanel()
                    }
                }
            }
        }
        applyLegacyMargin()
    }

    protected fun afterBindingSetup() {

    }

    protected fun bindViewModel() {
        binding?.lifecycleOwner = this
        // The fallback instance is not shared with the activity, so state set elsewhere in the
        // activity does not reach it.
        binding?.viewModel = viewModel ?: BottomBeautyMainViewModel()
    }

    protected fun afterViewsReady() {

    }

    protected fun afterAllSetup() {

    }

    private fun applyLegacyMargin() {
        // Applies to API 22 and below only.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            //低版本系统上调整进度条高度和底部间距
            applyBottomMargin(binding?.seekBar, dpToPx(12f))
        }
    }

    private fun applyBottomMargin(seekBar: SeekBar?, bottom: Int) {
        seekBar?.let {
            val layoutParams = it.layoutParams
            // Only margin-capable layout params are changed, and any other kind is left as it is.
            val marginLayoutParams = if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams else null
            if (marginLayoutParams != null) {
                marginLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // With a zero or negative value the existing bottom margin is kept, though the
                // height is still set to wrap content.
                if (bottom > 0) {
                    marginLayoutParams.bottomMargin = bottom
                }
                // Assigning the params back makes the new height and margin take effect.
                it.layoutParams = marginLayoutParams
            }
        }
    }

    companion object

}
