/*
 * Runs a search screen for tool material. On open it reads the "ext_from" extra, requests hot
 * keywords, and lists the recent keywords stored under that from value as chips in a scroll view.
 * A search can start from the title bar's right text, the search icon, the keyboard search or
 * enter key, or a chip tap; it sends a paged SearchReq and fills a two-column staggered grid. The
 * adapter's load-more callback asks for the next page until totalPages is passed. page, totalPages
 * and lastKeyword are shared by search, loadMore and the retry view, and clearing the edit box
 * back to blank restores the chips.
 */
package com.ixvera.ailove.biz.tool;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.vi.network.util.CachePolicy;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.KeyboardUtil;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.tool.adapter.ToolMainSearchAdapter;
import com.ixvera.ailove.entity.HotKeywordsBean;
import com.ixvera.ailove.entity.HotKeywordsRsp;
import com.ixvera.ailove.entity.SearchRsp;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.HotKeywordsReq;
import com.ixvera.ailove.proto.SearchReq;
import com.ixvera.ailove.statistics.StatisticsUtil;
import com.ixvera.ailove.utils.DensityUtil2;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.SearchHistory;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.AutoNextLineLinearLayout;
import com.ixvera.ailove.view.BiContentErrorRefreshView;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.view.titlebar.SearchEditTitleBarLayout;

import java.util.ArrayList;

/**
 * 道具Main的搜索页面
 */
public class ToolMainSearchActivity extends BaseActivity implements View.OnClickListener,
        SearchEditTitleBarLayout.ISearchEditChangeListener {
    private LinearLayout keywordLayout;
    private RelativeLayout recentLayout;
    private RecyclerView searchRecycler;
    private BiContentErrorRefreshView netErrorView;
    private TextView emptyView;

    private SearchEditTitleBarLayout titleBar;
    private EditText searchEdit;
    private ImageView searchBtn;
    /**
     * Last non-blank keyword given to search, reused by loadMore and the retry view. It stays null
     * until the first search, and search ignores null, so a retry before any search does nothing.
     */
    private String lastKeyword;
    /**
     * Highest page loaded successfully. It is set only inside the response callback, so a failed
     * page is asked for again under the same number on the next load-more.
     */
    private int page = 1;
    /**
     * Starting bound before any response. Each successful response replaces it with
     * rsp.totalPageCount.
     */
    private int totalPages = 2;
    /**
     * Origin value from the intent, default 0. The recent-search history is read, added to and
     * cleared under this key.
     */
    private int from = 0;
    private ToolMainSearchAdapter adapter;

    private LinearLayout hotLayout;
    //热搜关键字
    private AutoNextLineLinearLayout hotKeywordsLayout;
    private ScrollView scrollView;


    /**
     * Replaced by the list from SearchHistory in loadRecentKeywords, and that list may be null.
     */
    private ArrayList<String> recentKeywords = new ArrayList<>();

    public static void start(Context ctx, String keyword, int from) {
        Intent intent = new Intent(ctx, ToolMainSearchActivity.class);
        intent.putExtra("ext_keyword", keyword);
        intent.putExtra("ext_from", from);
        ctx.startActivity(intent);
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return R.layout.titlebar_searchedit_layout;
    }

    @Override
    public void initData() {
        // from is read before loadRecentKeywords because the history lookup is keyed by it.
        from = getIntent().getIntExtra("ext_from", 0);
        loadHotKeywords();
        loadRecentKeywords();
    }

    private void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    private void hideScrollView() {
        scrollView.setVisibility(View.GONE);
    }

    private void loadHotKeywords() {
        requestNet(response -> onHotKeywordsResponse(response), new HotKeywordsReq());
    }

    /**
     * Asks for the page after the last loaded one. With page 1 loaded, this requests page 2;
     * search stops it once that number exceeds totalPages.
     */
    private void loadMore() {
        search(lastKeyword, page + 1);
    }

    private void onHotKeywordsResponse(ProtoResponse response) {
        // Skips all view work when the response arrives after the activity is destroyed.
        if (isDestroyed()){
            return;
        }
        HotKeywordsRsp rsp = response.getData(HotKeywordsReq.class);
        // A negative code, or a missing response, list or detail, hides the whole hot section
        // rather than showing an empty one.
        if (response.code < 0 || rsp == null || rsp.list == null || rsp.list.detail == null) {
            hotLayout.setVisibility(View.GONE);
            LogUtil.log("加载热搜失败:" + response.code);
            return;
        }
        showHotKeywords(rsp.list);
    }

    /**
     * Runs for a first search (page 1) and for each load-more page. A blank keyword is ignored.
     * Every other call records the keyword in history under the current from value and becomes
     * lastKeyword, which the retry button reuses.
     */
    private void search(final String keyword, final int page) {
        if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        // Runs before the page checks, so every load-more page also reports the event and re-adds
        // the keyword to history.
        StatisticsUtil.reportEvent("MaterialPageSearchClick", keyword);
        lastKeyword = keyword;
        SearchHistory.addRecentKey(keyword, from);
        // A first page shows the loading state and resets the adapter's load-more state before the
        // request.
        if (page == 1) {
            showLoading();
            adapter.loadMoreComplete();
        } else {
            // Past the last page no request is sent and load-more is ended. lastKeyword and
            // history are already updated at this point. Example: totalPageCount 3 with page 3
            // loaded gives 4 > 3, so loadMoreEnd is called.
            if (page > totalPages) {
                adapter.loadMoreEnd();
                return;
            }
        }
        KeyboardUtil.hideSoftInput(this, searchEdit);
        hideEmpty();
        SearchReq req = new SearchReq(keyword, page);
        requestWithCache(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                if (isDestroyed()) {
                    return;
                }
                // Called on both success and failure so the adapter can fire load-more again.
                adapter.loadMoreComplete();
                SearchRsp rsp = response.getData(SearchReq.class);
                // On failure the error view replaces the results and page keeps its old value.
                if (response.code < 0 || rsp == null) {
                    ToastHelper.showNetworkError(R.string.net_null);
                    showNetError();
                } else {
                    totalPages = rsp.totalPageCount;
                    showResults();
                    // Page 1 replaces the adapter data and later pages append to it.
                    if (page == 1) {
                        adapter.setNewData(rsp.list);
                    } else {
                        adapter.addData(rsp.list);
                    }
                    ToolMainSearchActivity.this.page = page;
                    // Checked after the data is set, so a page 1 with an empty list shows the "not
                    // found" text.
                    if (adapter.getItemCount() == 0) {
                        showEmptyResult(keyword);
                    }
                }
                // Both branches end here, so even a failed search hides the keyword chips until
                // the edit box becomes blank again.
                dismissLoading();
                hideScrollView();
            }
        }, CachePolicy.ONLY_NET, req);
    }

    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        // Reacts only to ACTION_UP, so one key press starts one search and not two. Returning
        // false leaves the event unconsumed.
        if (event.getAction() == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
            search(searchEdit.getText().toString().trim(), 1);
            EventReporter.reportEvent(this, "materialsearchbtnclick");
        }
        return false;
    }

    private void onRecentKeywordClick(String text, View v) {
        // setText fires afterEditChanged, but the text is not blank, so the chip lists are not
        // reloaded. The cursor is then moved to the end.
        searchEdit.setText(text);
        searchEdit.setSelection(text.length());
        search(text, 1);
    }

    private void onHotKeywordClick(String text, View v) {
        searchEdit.setText(text);
        searchEdit.setSelection(text.length());
        search(text, 1);
    }

    @Override
    public void initListeners() {
        titleBar.setSearchEditChangeListener(this);
        searchBtn.setOnClickListener(this);
        netErrorView.setOnClickListener(this);
        // The adapter calls loadMore when the grid scrolls to its end.
        adapter.setOnLoadMoreListener(() -> loadMore(), searchRecycler);
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.tool_main_search_activity);
        searchRecycler = findViewById(R.id.search_brv);
        netErrorView = findViewById(R.id.net_null_refresh);
        emptyView = findViewById(R.id.search_empty_tv);
        keywordLayout = findViewById(R.id.kw_auto_next_line_layout);
        recentLayout = findViewById(R.id.recent_text_layout);
        //添加热搜词布局
        hotKeywordsLayout = findViewById(R.id.hot_auto_next_line_layout);
        scrollView = findViewById(R.id.text_layout);
        hotLayout = findViewById(R.id.hot_text_layout);

        // The title bar layout set by getTitleBarLayoutId is expected to be a
        // SearchEditTitleBarLayout, and this cast relies on that.
        titleBar = (SearchEditTitleBarLayout) getTitleBarView();
        titleBar.setBackViewVisibility(View.VISIBLE);
        titleBar.setRightTextViewVisibility(View.VISIBLE);
        titleBar.rightTextView().setText("搜索");
        titleBar.rightTextView().setOnClickListener(this);
        searchEdit = titleBar.getSearchEdit();
        searchBtn = titleBar.getSearchBtn();
        adapter = new ToolMainSearchAdapter(this, 1);
        searchRecycler.setAdapter(adapter);
        //set spacing
        int paddingPx = ScreenUtils.dp2px(RuntimeContext.getApplicationContext(), 5);
        adapter.setSpacing(paddingPx, paddingPx);
        //设置两列
        adapter.setColumnCount(2);
        searchRecycler.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL));
        // Shows the keyboard half a second after layout rather than right away.
        searchRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showSoftInput(ToolMainSearchActivity.this, searchRecycler);
            }
        }, 500);


        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right text and the search icon behave the same: a fresh page-1 search of the
            // trimmed input.
            case R.id.bi_titlebar_right_tv:
                search(searchEdit.getText().toString().trim(), 1);
                EventReporter.reportEvent(this, "EmojiPackageSearchBtnClick");
                break;
            case R.id.search_iv:
                search(searchEdit.getText().toString().trim(), 1);
                EventReporter.reportEvent(this, "EmojiPackageSearchBtnClick");
                break;
            case R.id.btn_del_recent_kw:
                showClearHistoryDialog();
                break;
            case R.id.net_null_refresh:
                // The error view retries the last keyword from page 1.
                search(lastKeyword, 1);
                break;
        }
    }

    private void showResults() {
        netErrorView.setVisibility(View.GONE);
        searchRecycler.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showClearHistoryDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setMessageText("是否清空所有的最近搜索记录?")
                .setCancelText2("取消")
                .setOkText2("确定")
                .setButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // 1 is the confirm button
                        if (which == 1) {
                            // Confirming clears the chip views, the in-memory list and the stored
                            // history for the current from value.
                            recentLayout.setVisibility(View.GONE);
                            keywordLayout.removeAllViews();
                            recentKeywords.clear();
                            SearchHistory.clearRecentKeys(from);
                        }
                        // The dialog is dismissed whichever button was pressed.
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showHotKeywords(HotKeywordsBean bean) {
        hotLayout.setVisibility(View.VISIBLE);
        // Old chips are removed first because afterEditChanged can call this again and would
        // otherwise duplicate them.
        hotKeywordsLayout.removeAllViews();
        final ArrayList<String> list = bean.detail;
        for (int i = 0, size = list.size(); i < size; i++) {
            final String text = list.get(i);
            TextView view = new TextView(this);
            view.setText(text);
            view.setTextColor(0xFF262626);
            view.setTextSize(14);
            view.setBackgroundResource(R.drawable.hot_keywords_bg);
            view.setPadding(DensityUtil2.dip2px(this, 10), DensityUtil2.dip2px(this, 8),
                    DensityUtil2.dip2px(this, 10), DensityUtil2.dip2px(this, 8));
            view.setGravity(Gravity.CENTER);
            hotKeywordsLayout.addView(view);
            // A null entry still gets an empty chip, but that chip has no click listener.
            if (text != null) {
                //过滤图标
                final String label = text.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]", "");
                view.setOnClickListener(v -> onHotKeywordClick(label, v));
            }
        }
    }

    private void showNetError() {
        netErrorView.setVisibility(View.VISIBLE);
        searchRecycler.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyResult(final String keyword) {
        // Only the text is shown. The grid is left visible, with no items in it.
        emptyView.setText("没有搜索到 \"" + keyword + "\"");
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the result views, so the screen goes back to the keyword state. The key listener is
     * set again on each call and replaces the previous one.
     */
    public void loadRecentKeywords() {
        netErrorView.setVisibility(View.GONE);
        searchRecycler.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        recentKeywords = SearchHistory.getRecentKeys(from);
        searchEdit.setOnKeyListener((v, keyCode, event) -> this.onSearchKey(v, keyCode, event));
        // A null or empty history hides the recent section, and no old chips are removed.
        if (recentKeywords == null || recentKeywords.size() <= 0) {
            recentLayout.setVisibility(View.GONE);
            return;
        }
        recentLayout.setVisibility(View.VISIBLE);
        keywordLayout.removeAllViews();
        for (int i = 0; i < recentKeywords.size(); i++) {
            TextView view = new TextView(this);
            final String text = recentKeywords.get(i);
            view.setText(text);
            view.setTextColor(0xFF262626);
            view.setTextSize(14);
            view.setPadding(DensityUtil2.dip2px(this, 10), DensityUtil2.dip2px(this, 8),
                    DensityUtil2.dip2px(this, 10), DensityUtil2.dip2px(this, 8));
            view.setGravity(Gravity.LEFT);
            view.setBackgroundResource(R.drawable.vertical_keywords_bg);
            view.setOnClickListener(v -> onRecentKeywordClick(text, v));
            // Inserting at index i keeps the chips in the order the history list returns.
            keywordLayout.addView(view, i);
        }
    }

    @Override
    public void afterEditChanged(Editable s) {
        // Runs only when the trimmed text is blank, for example after the last character is
        // deleted. Each time, it shows the chips again, sends a new hot-keyword request and
        // rereads the history.
        if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            showScrollView();
            loadHotKeywords();
            loadRecentKeywords();
        }
    }

    private void showScrollView() {
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeEditChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onEditChanged(CharSequence s, int start, int before, int count) {

    }
}
