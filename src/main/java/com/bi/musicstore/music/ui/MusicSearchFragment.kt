/*
 * Runs a music search screen. The text in the search field goes to the view model along with a
 * paging cursor, and the results fill a list that supports pull-to-refresh and load-more. doSearch
 * is the single entry point for the search button, the keyboard enter key, refresh and load-more.
 * It records whether the request appends, and onFetchMusicListSuccess reads that flag and stores
 * the cursor for the next page. Tapping a result opens a clip dialog, and when the dialog finishes
 * it hands the item and the chosen range back to the hosting activity.
 */
package com.bi.musicstore.music.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.ui.adapter.MusicFeaturedAdapter
import com.bi.musicstore.music.ui.adapter.OnMusicClipListener
import com.bi.musicstore.music.ui.vm.MusicStoreViewModel
import com.bi.musicstore.music.ui.widget.EasyClearEditText
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.music_store_fragment_search.*
import logging.Logger
import tv.athena.util.common.KeyboardUtils
import tv.athena.util.toast.ToastUtils

/**
 * 音乐搜索
 *
 */
class MusicSearchFragment : MSBaseFragment() {

    /**
     * Created in initViews, so it is null until the view has been set up.
     */
    private var mAdapter: MusicFeaturedAdapter? = null
    private val mViewModel: MusicStoreViewModel by viewModels()
    private var searchKeyword: String? = null
    /**
     * Holds the cursor from the last successful page. A fresh search resets it to null so the
     * first page is requested, and load-more passes it unchanged.
     */
    private var nextCursor: Long? = null // sys page start cursor
    /**
     * Records the mode of the latest request and is read when the result arrives: false replaces
     * the adapter data and true appends to it.
     */
    private var isLoadMore = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.music_store_fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Clears the search field each time view state is restored, so no earlier keyword is
        // carried into the restored screen.
        requireView().findViewById<EditText>(R.id.searchEt)?.setText("")
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<EditText>(R.id.searchEt)?.requestFocus()
        // Shows the keyboard only while the list has no results. After the 500 ms delay the field
        // is looked up again through the nullable view, so nothing happens if the view is gone by
        // then.
        if (mAdapter?.data?.isEmpty() == true) {
            requireView().findViewById<EditText>(R.id.searchEt)?.postDelayed({
                view?.findViewById<EasyClearEditText>(R.id.searchEt)?.let {
                    KeyboardUtils.showSoftInput(it)
                }
            }, 500L)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the adapter release its resources, then hides the keyboard.
        mAdapter?.onDestroy()
        hideIme()
    }

    private fun doSearch(isLoadMore: Boolean, showLoadingDialog: Boolean) {
        // Sends no request when checkNetToast returns false. Otherwise playback is stopped before
        // every search.
        if (!checkNetToast()) return
        MSAudioPlayer.stop()
        this.searchKeyword = searchEt?.text.toString()
        this.isLoadMore = isLoadMore
        // Any call other than load-more drops the cursor. For example, a refresh after three
        // loaded pages asks for the first page again.
        if (!isLoadMore) nextCursor = null
        // An empty keyword sends no request. During load-more the list is also emptied and the
        // no-data toast is shown; a fresh search only ends the refresh and returns.
        if (TextUtils.isEmpty(searchKeyword)) {
            if (isLoadMore) {
                mAdapter?.data?.clear()
                mAdapter?.notifyDataSetChanged()
                ToastUtils.showResToast(R.string.music_store_search_no_data)
                smartRefreshLayout?.finishLoadMore()
            } else {
                smartRefreshLayout?.finishRefresh()
            }
            return
        } else if (showLoadingDialog) {
            showLoadingDialog()
        }
        mAdapter?.setSearchKeyWord(searchKeyword)
        // Each call registers a new observer tied to the view lifecycle. Status 0 is handled as
        // success and 2 as error; any other status value is ignored.
        mViewModel.searchMusicList(
            searchKeyword!!,
            nextCursor
        ).observe(viewLifecycleOwner, Observer { status ->
            when (status.status) {
                0 -> {
                    onFetchMusicListSuccess(status.data)
                }
                2 -> {
                    onFetchMusicListError(status.message)
                }
            }

        })
    }

    private fun hideIme() {
        if (searchEt != null) KeyboardUtils.hideSoftInput(searchEt)
    }

    private fun initListeners() {
        titleBarLeftBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideIme()
                requireActivity().onBackPressed()
            }
        })

        // Load-more requests the next page with the current field text and cursor, and refresh
        // restarts from the first page. Neither shows the loading dialog, whereas the search
        // button and the enter key do.
        smartRefreshLayout?.setEnableLoadMore(true)
        smartRefreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                doSearch(true, false)
            }
        })
        smartRefreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                doSearch(false, false)
            }
        })

        searchView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideIme()
                doSearch(false, true)
            }
        })
        searchEt?.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        searchEt?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                hideIme()
                // Starts a search only for an editor action that carries an ENTER key event.
                // Actions with a null event hide the keyboard and return false.
                if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    doSearch(false, true)
                    return true
                }
                return false
            }
        })
    }

    private fun initViews() {
        // The cast requires the host activity to be an MSBaseActivity.
        mAdapter = MusicFeaturedAdapter(activity as MSBaseActivity, object : OnMusicClipListener {
            override fun onClipClick(item: MusicItem) {
                onMusicClip(item)
            }
        })
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.adapter = mAdapter
        smartRefreshLayout?.setEnableAutoLoadMore(true)
        smartRefreshLayout?.setEnableRefresh(true)
    }

    private fun onFetchMusicListError(errorMsg: String?) {
        Logger.log("MusicStoreSearchFragment", "search failed. $errorMsg")
        // A null message is only logged, with no toast. Both the refresh and load-more indicators
        // are finished because either one may be running.
        if (errorMsg != null) ToastUtils.showToast(errorMsg)
        hideLoadingDialog()
        smartRefreshLayout?.finishRefresh()
        smartRefreshLayout?.finishLoadMore()
    }

    private fun onFetchMusicListSuccess(musicListData: MusicListData?) {
        // Null data returns before the loading dialog is hidden or the indicators are finished.
        if (musicListData == null) {
            return
        }
        hideIme()
        hideLoadingDialog()
        nextCursor = musicListData.nextCursor
        smartRefreshLayout?.finishRefresh()
        // When isEnd is true, further load-more is shut off with the no-more-data state. False or
        // null keeps load-more enabled.
        if (musicListData.isEnd == true) {
            smartRefreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            smartRefreshLayout?.setEnableLoadMore(true)
            smartRefreshLayout?.finishLoadMore(true)
        }
        // On load-more, a null or empty page adds nothing. The no-data toast checks the whole
        // list, so after earlier pages have loaded items it does not appear.
        if (!isLoadMore) mAdapter?.setNewData(musicListData.dataList)
        else musicListData.dataList?.takeIf { it.isNotEmpty() }?.let { mAdapter?.addData(it) }
        mAdapter?.data?.let { list ->
            if (list.isEmpty()) {
                ToastUtils.showResToast(R.string.music_store_search_no_data)
            }
        }
    }

    private fun onMusicClip(item: MusicItem) {
        // Ignores rapid repeat taps and items without a path. The tag lookup stops a second clip
        // dialog from opening while one already exists. The clip length defaults to 20 when the
        // launch options supply none.
        if (MusicStoreUtils.isFastClick()) return
        val path = item.musicPath
        if (path.isNullOrEmpty()) return
        if (null == childFragmentManager.findFragmentByTag("MusicClipComponent")) {
            MusicClipComponent.newInstance(
                item,
                MSServices.launchOption?.clipDurationS ?: 20L,
                mOnMusicActionListener
            ).show(childFragmentManager, "MusicClipComponent")
        }
    }

    private val mOnMusicActionListener: OnMusicActionListener = object : OnMusicActionListener {
        // Passes the item, its start and its duration in milliseconds to the host activity as the
        // result. Closing the dialog without finishing does nothing.
        override fun onMusicActionDone(
            musicItem: MusicItem,
            startMs: Int,
            durationMs: Int
        ) {
            (activity as MSBaseActivity?)?.returnResult(
                musicItem,
                startMs,
                durationMs
            )
        }

        override fun onMusicActionClose(
            musicItem: MusicItem,
            progressMs: Int
        ) {
        }
    }

    companion object {
        const val TAG = "MusicStoreSearchFragment"
        fun newInstance(): MusicSearchFragment {
            return MusicSearchFragment()
        }
    }
}
