/*
 * Shows background categories as tabs over a pager and passes background choices to a BgCallback
 * owner. Categories and the selected item live in the activity-scoped BackgroundViewModel.
 * onAttach resolves the callback first. onViewCreated builds the adapter, registers observers and
 * then starts loading. Child list fragments report picks through the OnBgSelectedListener methods,
 * which update the selected item and forward to the callback. Album and crop picks go out through
 * the image picker and return in onActivityResult.
 */
package com.dralavo.davinci.editor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.flyco.tablayout.listener.OnTabSelectListener
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.adapter.BgFragmentAdapter
import com.dralavo.davinci.editor.module.BackgroundViewModel
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.util.StatisticProxy
import kotlinx.android.synthetic.main.de_fragment_bg_main.*
import java.io.File

class BgMainFragment : DeBaseFragment(), BgListFragment.OnBgSelectedListener {

    /**
     * [BgItem]选择回调
     */
    interface BgCallback {
        /**
         * 选择背景后回调
         * @param bgItem 背景数据
         * @param bgFile 背景文件
         */
        fun onBgSelected(bgItem: BgItem, bgFile: File, bgBlurFile: File?)

        fun onRemoveBgItemClick()

        fun onChooseBgFromAlbum(localUrl: String)
    }

    /**
     * Set in onAttach and cleared in onDetach, so every use goes through a safe call.
     */
    private var callback: BgCallback? = null

    /**
     * 背景 ViewModel
     */
    private val viewModel: BackgroundViewModel by activityViewModels()

    /**
     * Viewpager 适配器
     */
    private var adapter: BgFragmentAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance() = BgMainFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.de_fragment_bg_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化
        adapter = BgFragmentAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        viewPager.adapter = adapter
        tabLayout.setViewPager(viewPager)
        // The pager stays hidden and the spinner shown until the load status reports success or
        // failure.
        viewPager.visibility = View.GONE
        progressBar.visibility = View.VISIBLE

        // 初始化监听
        initListeners()

        // Loading starts after initListeners so that categoryList is already observed when the
        // list arrives.
        updateLoadingState()
    }

    /**
     * 更新加载界面
     */
    private fun updateLoadingState() {
        // Each call, including every retry, observes the LiveData that loadCategories returns,
        // bound to the view lifecycle. A null value or an unlisted status changes nothing. Status
        // 2 leaves the pager's visibility as it was.
        viewModel.loadCategories().observe(
            viewLifecycleOwner,
            Observer { value ->
                when (value?.status) {
                    // 加载完成的时候
                    0 -> {
                        progressBar.visibility = View.GONE
                        retryBtn.visibility = View.GONE
                        viewPager.visibility = View.VISIBLE
                    }
                    // 加载失败的时候
                    1 -> {
                        progressBar.visibility = View.GONE
                        retryBtn.visibility = View.VISIBLE
                        // On failure the pager is still shown, next to the retry button.
                        viewPager.visibility = View.VISIBLE
                    }
                    // 开始加载的时候
                    2 -> {
                        progressBar.visibility = View.VISIBLE
                        retryBtn.visibility = View.GONE
                    }
                }
            }
        )
    }

    /**
     * 标记加载完成
     */
    fun markAdapterLoaded() {
        // The flag is set only when the adapter has at least one page; a missing adapter counts as
        // zero pages.
        if ((adapter?.count ?: 0) > 0) {
            viewModel.flagLiveData.value = true
        }
    }

    /**
     * 初始化监听
     */
    private fun initListeners() {
        // 监听背景分类
        viewModel.categoryList.observe(viewLifecycleOwner, Observer {
            // Null lists are ignored.
            if (it != null) {
                adapter?.setCategories(it)
                // The tab strip must be told after the adapter's categories change, or it keeps
                // the old tabs.
                tabLayout.notifyDataSetChanged()

                // 主动选中下标为 1 的页面
                if ((adapter?.count ?: 0) > 1) {
                    viewPager.setCurrentItem(1, false)
                }
            }
        })

        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Logs the title of the tapped category.
                StatisticProxy.onEvent("DavinciBgSelectCategoryClick", adapter?.getPageTitle(position)?.toString()!!)
            }

            override fun onTabReselect(position: Int) {
            }

        })

        retryBtn.setOnClickListener {
            updateLoadingState()
        }
    }

    override fun onClearBgClicked() {
        // Clears the list selection so no item stays marked once the background is removed.
        viewModel.setSelectedItem(null)

        callback?.onRemoveBgItemClick()
    }

    override fun onLocalItemSelected(item: BgItem) {
        viewModel.setSelectedItem(null)

        val imagePicker = ServiceLocator.getImagePicker()

        if (imagePicker != null) {
            // A null localUrl is passed as an empty string. The crop and album launches share
            // request code 1003, so their results are handled in one branch.
            imagePicker.startCropImageForResult(this, item.localUrl ?: "", 1003)
        }
    }

    override fun onItemSelected(item: BgItem, bgFile: File, fgFile: File?) {
        viewModel.setSelectedItem(item)

        // 回调出去
        callback?.onBgSelected(item, bgFile, fgFile)
    }

    override fun onChooseFromLocal() {
        viewModel.setSelectedItem(null)
        val imagePicker = ServiceLocator.getImagePicker()

        if (imagePicker != null) {
            imagePicker.startImagePickerForResult(this, 3, false, 0, true, 0.0f, 1003)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(requestCode) {
            1003 -> {
                val imagePicker = ServiceLocator.getImagePicker()
                if (imagePicker != null) {
                    // Only a non-null parsed result is forwarded.
                    imagePicker.parseImagePickerResult(requestCode, resultCode, data)?.also {
                        callback?.onChooseBgFromAlbum(it)
                    }

                    // Logged whenever a picker exists, even if parsing returned null.
                    StatisticProxy.onEvent("DavinciLocalCutClick")
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment is checked before the host context, so a parent implementing
        // BgCallback wins. If neither implements it, attaching throws.
        if (parentFragment is BgCallback) {
            callback = parentFragment as BgCallback
        } else if (context is BgCallback) {
            callback = context
        } else {
            throw RuntimeException(
                "${parentFragment.toString()} or ${context.toString()} must implementation ${BgCallback::class.java.name}"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
