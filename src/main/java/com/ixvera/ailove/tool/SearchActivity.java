/*
 * Runs a template search screen that shows recent keywords, stored by SearchHistory under the
 * "material_" prefix, and hot keywords from a network request, then runs paged keyword searches
 * into a list. initLayout reads the launch extras and, unless doHotSearch is set, fills the recent
 * and hot keyword panels; initData then either searches the passed word at once, shows the panels
 * with the keyboard, or puts the word in as a hint. A search starts from the title bar search text
 * or button, the Search or Enter key, or a tap on a keyword chip. Load-more calls search with
 * lastKeyword and currentPage + 1, and these fields plus totalPages are the state shared between
 * the two. Emptying the edit field brings the keyword panels back.
 */
package com.ixvera.ailove.tool;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtebex.lang.utils.TaskExecutor;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.dralavo.commonutil.util.KeyboardUtil;
import com.dralavo.commonutil.util.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.BiListViewFooter;
import com.ixvera.ailove.entity.HotSearchRsp;
import com.ixvera.ailove.entity.SearchRsp;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.HotSearchProto;
import com.ixvera.ailove.proto.SearchReq;
import com.ixvera.ailove.proto.wup.FirstClickReportRequest;
import com.ixvera.ailove.statistics.StatHelper;
import com.ixvera.ailove.utils.DensityUtil2;
import com.ixvera.ailove.utils.SearchHistory;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.view.AutoNextLineLinearLayout;
import com.ixvera.ailove.view.titlebar.SearchEditTitleBarLayout;
import com.belvoza.biger.BiBaseListView;

import java.util.ArrayList;

/**
 * 搜索页面
 *
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, SearchEditTitleBarLayout.ISearchEditChangeListener {

    private RelativeLayout rootLayout;
    private SearchEditTitleBarLayout titleBar;
    private EditText searchEdit;//搜索输入框
    private ImageView searchBtn;
    private View deleteKeywordBtn;
    private TextView emptyText;
    private RelativeLayout emptyLayout;
    private BiBaseListView contentList;
    private MaterialCardGridAdapter adapter;

    /**
     * Last page confirmed by a network response; load-more asks for the page after it.
     */
    private int currentPage = 1;
    /**
     * Starts at 2 so page 2 can be requested before any response has set it; after a non-empty
     * result it holds rsp.totalPageCount.
     */
    private int totalPages = 2;
    /**
     * Keyword of the latest search that passed the empty check; load-more does nothing while it is
     * null or empty.
     */
    private String lastKeyword = null;

    private ScrollView recordScrollView;//搜索界面记录父布局
    private TextView toHotMaterialView;//查看热门模板
    private AutoNextLineLinearLayout recentKeywordsLayout = null;//最近搜索记录的容器的流式布局
    private AutoNextLineLinearLayout hotKeywordsLayout = null;//热门搜索记录的容器的流式布局
    private RelativeLayout recentTextLayout;//最近搜索记录的容器
    private TextView hotTextView;//热门搜索文字
    private TextView recentTextView;//最近搜索文字
    private ImageView deleteRecentView;//删除搜索记录

    /**
     * Launch extra that, in initData, is either the placeholder text, a word searched at once, or
     * a hint for the edit field.
     */
    private String hotSearchScrollWord;//搜索框滚动搜索词
    private ArrayList<String> recentKeywords = new ArrayList<>();
    private ArrayList<String> hotKeywords = new ArrayList<>();
    private boolean doHotSearch;
    /**
     * Message 1 scrolls the keyword panel to its bottom; it is posted with a delay so it runs
     * after the views just changed, and onDestroy removes any that are still pending.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                recordScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }
    };


    @Override
    protected int getTitleBarLayoutId() {
        return R.layout.titlebar_searchedit_layout;
    }

    @Override
    public int getPageId() {
        return 0;
    }

    /**  加载搜索结果列表
     */
    private void search(String keyword, final int page) {
        // Null and empty keywords both end here with an error toast and no request; onClick passes
        // null when the hint is only the placeholder text.
        if (TextUtils.isEmpty(keyword)) {
            searchEdit.setText("");
            ToastHelper.showError("搜索内容不能为空");
            return;
        }

        // Page 1 resets the footer, a page past totalPages only shows "no more" and stops, and
        // other pages show the footer spinner; e.g. with totalPages 3 and currentPage 3, load-more
        // asks for page 4 and returns here.
        if (page == 1) {
            contentList.showLoadComplete();
        } else if (page > totalPages) {
            contentList.showNoMore();
            return;
        } else {
            contentList.showLoading();
        }
        // The full-screen loading message is only for a first-page search; later pages use the
        // footer alone.
        if (page <= 1) {//翻页取消加载提示
            showLoadingMessage("搜索中...");
        }

        // Set before the request, so a load-more fired before the response already pages on this
        // keyword.
        lastKeyword = keyword;
        SearchReq req = new SearchReq(keyword, page);
        // Uses CachePolicy.ONLY_NET, so the callback handles a network response.
        requestWithCache(new ProtoCallback2() {  //加载搜索列表
            @Override
            public void onResponse(ProtoResponse response) {
                dismissLoading();
                SearchRsp rsp = response.getData(SearchReq.class);
                // Only a response with code >= 0 and parsed data changes the result or empty
                // views; otherwise only the network-source steps below run.
                if (response.code >= 0 && rsp != null) {
                    if (rsp.list != null && rsp.list.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        // The second argument is true only for page 1.
                        adapter.updateItems(rsp.list, page <= 1);
                        // totalPages is updated only when a non-empty list arrives; an empty
                        // result keeps the old value.
                        totalPages = rsp.totalPageCount;
                        contentList.setVisibility(View.VISIBLE);
                        deleteKeywordBtn.setVisibility(View.GONE);

                        if (page == 1) {
                            contentList.setSelection(0);
                        }
                    } else {
                        // A null list shows the server message as an error, while an empty list
                        // only shows the "nothing found" text with the keyword.
                        if (rsp.list == null) {
                            ToastHelper.showError(response.message);
                        }
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText("没有搜索到 " + keyword + " 哦！");

                        contentList.setVisibility(View.GONE);
                        deleteKeywordBtn.setVisibility(View.VISIBLE);
                    }
                    // Whether or not results were found, the recent and hot panels are hidden so
                    // only results or the empty view remain.
                    recentTextLayout.setVisibility(View.GONE);
                    deleteRecentView.setVisibility(View.GONE);
                    recentTextView.setVisibility(View.GONE);
                    recentKeywordsLayout.setVisibility(View.GONE);
                    hotTextView.setVisibility(View.GONE);
                    hotKeywordsLayout.setVisibility(View.GONE);
                    toHotMaterialView.setVisibility(View.GONE);
                }

                // currentPage advances only for a network response, so a failed page request
                // leaves load-more retrying the same page.
                if (response.from == DataFrom.Net) {
                    currentPage = page;
                    dismissLoading();
                    contentList.showLoadComplete();
                    if (response.code == ErrorCode.CODE_NO_NETWORK || rsp == null) {
                        ToastHelper.showNetworkError(R.string.net_null);
                    }
                }

                searchEdit.setCursorVisible(false);

                // Each response adds the keyword to the "material_" history that
                // showRecentKeywords reads back.
                SearchHistory.addKeyword(keyword, "material_");
            }
        }, CachePolicy.ONLY_NET, req);

        // The keyboard is hidden as soon as the request is sent, before any response.
        KeyboardUtil.hideKeyboard(SearchActivity.this, searchEdit);
    }

    /**
     * 搜索热门词界面
     */
    private void loadHotSearch() {
        // Uses CachePolicy.CACHE_NET; the hide and toast steps below check that a response came
        // from the network.
        HotSearchProto req = new HotSearchProto();
        requestWithCache(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                // The response can arrive after the activity is destroyed, so no views are touched
                // then.
                if (!isDestroyed()) {
                    HotSearchRsp rsp = response.getData(HotSearchProto.class);
                    if (response.code >= 0 && rsp != null) {
                        hotKeywords.clear();
                        hotKeywords.addAll(rsp.list);
                        LogUtil.printList(hotKeywords);
                        showHotKeywords();  //展示热门关键词
                    }

                    // The hot section is hidden only when a network response failed and no
                    // keywords are held from an earlier response, so an earlier list stays on
                    // screen.
                    if (response.from == DataFrom.Net
                            && ((response.code < 0 || rsp == null))
                            && (hotKeywords == null || hotKeywords.size() <= 0)) { //没有热门关键词
                        hotTextView.setVisibility(View.GONE);
                        hotKeywordsLayout.setVisibility(View.GONE);
                    }

                    if (response.from == DataFrom.Net && response.code == ErrorCode.CODE_NO_NETWORK) {
                        ToastHelper.showNetworkError(R.string.net_null);
                    }
                }
            }
        }, CachePolicy.CACHE_NET, req);
    }

    /**
     * 添加热门搜索记录
     */
    private void showHotKeywords() {
        // Rebuilds every chip from hotKeywords; tapping one fills the field, puts the cursor at
        // its end and searches page 1. Padding is 10dp left and right and 5dp top and bottom.
        if (hotKeywords != null && hotKeywords.size() > 0) {
            hotKeywordsLayout.removeAllViews();
            hotTextView.setVisibility(View.VISIBLE);
            hotKeywordsLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < hotKeywords.size(); i++) {
                TextView item = new TextView(this);
                final String keyword = hotKeywords.get(i);
                item.setText(keyword);
                item.setTextColor(0xFF262626);
                item.setTextSize(14);
                item.setBackgroundResource(R.drawable.search_keywords_bg);
                item.setPadding(DensityUtil2.dipToPx(this, 10.0), DensityUtil2.dipToPx(this, 5.0), DensityUtil2.dipToPx(this, 10.0), DensityUtil2.dipToPx(this, 5.0));
                item.setGravity(Gravity.CENTER);
                hotKeywordsLayout.addView(item, i);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchEdit.setText(keyword);
                        searchEdit.setSelection(keyword.length());
                        search(keyword, 1);
                    }
                });
            }
        }
        // Sent even when there are no hot keywords, so the panel still scrolls down.
        scrollHandler.sendEmptyMessageDelayed(1, 500);
    }

    public static void start(Context context,String hotSearchScrollWord,boolean doHotSearch) {
        // The extra keys must match those read in initLayout; the analytics events are sent on
        // each launch through this method.
        Intent intent = new Intent(context,SearchActivity.class);
        intent.putExtra("ext_hot_search_scroll_word",hotSearchScrollWord);
        intent.putExtra("ext_do_hot_search",doHotSearch);
        context.startActivity(intent);
        MobclickAgent.onEvent(context,"searchviewclick");  //搜索界面的单击数
        StatHelper.sendOnce(new FirstClickReportRequest(6));
    }

    @Override
    public void onEditChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeEditChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterEditChanged(Editable s) {
        // When the trimmed text is empty, the panels are rebuilt and hot keywords reloaded; a hint
        // set from hotSearchScrollWord is replaced by the placeholder on any edit.
        if (TextUtils.isEmpty(s.toString().trim())) { //提供最近输入记录
            showRecentKeywords();
            loadHotSearch();
        }
        searchEdit.setHint("搜索你想要的模板");
        searchEdit.setCursorVisible(true);
    }

    /**
     * 搜索标签传递进来，默认展示搜索的词汇列表
     */
    @Override
    public void initData() {
        // With doHotSearch set, initLayout did not fill the panels, so the placeholder case fills
        // them here.
        if(doHotSearch){
            // The placeholder text counts as no word: panels are shown and the keyboard opens
            // after 500 ms instead of searching.
            if("搜索你想要的模板".equals(hotSearchScrollWord)){
                showRecentKeywords();
                loadHotSearch();
                searchEdit.setText("");
                searchEdit.setSelection(0);

                TaskExecutor.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtil.showKeyboard(SearchActivity.this,searchEdit);
                    }
                },500);

            }else {
                // Calls length() on hotSearchScrollWord, so this path needs the extra to be
                // non-null.
                searchEdit.setText(hotSearchScrollWord);
                searchEdit.setSelection(hotSearchScrollWord.length());
                search(hotSearchScrollWord, 1);
            }

        }else {
            // Without doHotSearch the word becomes the hint only; onClick searches it if the field
            // is still empty when the search button is pressed.
            searchEdit.setHint(hotSearchScrollWord);
            searchEdit.setSelection(0);

            TaskExecutor.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showKeyboard(SearchActivity.this,searchEdit);
                }
            },500);
        }
    }

    /**
     * 添加最近搜索记录
     */
    public void showRecentKeywords() {
        // Switches from results to the keyword panel: results and empty views hidden, hot template
        // entry shown.
        emptyLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        toHotMaterialView.setVisibility(View.VISIBLE);
        contentList.setVisibility(View.GONE);

        // Reloaded from history on each call, replacing the list, so keywords added by search
        // appear the next time the field is emptied.
        recentKeywords = SearchHistory.getKeywords("material_"); //缓存的最近搜索
        if (recentKeywords != null && recentKeywords.size() > 0) {
            recentTextLayout.setVisibility(View.VISIBLE);
            recentTextView.setVisibility(View.VISIBLE);
            deleteRecentView.setVisibility(View.VISIBLE);
            recentKeywordsLayout.removeAllViews();
            recentKeywordsLayout.setVisibility(View.VISIBLE);
            // Chips are built like the hot chips and run the same fill-and-search on tap.
            for (int i = 0; i < recentKeywords.size(); i++) {
                TextView item = new TextView(this);
                final String keyword = recentKeywords.get(i);
                item.setText(keyword);
                item.setTextColor(0xFF262626);
                item.setTextSize(14);
                item.setBackgroundResource(R.drawable.search_keywords_bg);
                item.setPadding(DensityUtil2.dipToPx(this, 10.0), DensityUtil2.dipToPx(this, 5.0), DensityUtil2.dipToPx(this, 10.0), DensityUtil2.dipToPx(this, 5.0));
                item.setGravity(Gravity.CENTER);
                recentKeywordsLayout.addView(item, i);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchEdit.setText(keyword);
                        searchEdit.setSelection(keyword.length());
                        search(keyword, 1);
                    }
                });
            }

        } else {
            deleteRecentView.setVisibility(View.GONE);
            recentTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        rootLayout.setOnTouchListener(this);
        searchBtn.setOnClickListener(this);
        toHotMaterialView.setOnClickListener(this);
        deleteRecentView.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        titleBar.setSearchEditChangeListener(this);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-up of Search or Enter starts a search, so one press searches once;
                // returning false lets the key event go on to its normal handling.
                if (keyEvent.getAction() == MotionEvent.ACTION_UP && (i == KeyEvent.KEYCODE_SEARCH || i == KeyEvent.KEYCODE_ENTER)) {
                    search(searchEdit.getText().toString().trim(), 1);
                    MobclickAgent.onEvent(SearchActivity.this, "materialsearchbtnclick");
                }
                return false;
            }
        });
        contentList.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more before any search has set lastKeyword is ignored.
                if (TextUtils.isEmpty(lastKeyword)) {
                    return;
                }
                search(lastKeyword, currentPage + 1);
            }
        });
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.search_activity);

        rootLayout = findViewById(R.id.rl_root_layout);

        titleBar = (SearchEditTitleBarLayout) getTitleBarView();  //搜索的titleBar
        titleBar.setRightTextViewVisibility(View.VISIBLE);
        titleBar.rightTextView().setText("搜索");
        titleBar.rightTextView().setOnClickListener(this);
        searchEdit = titleBar.getSearchEdit(); //输入框
        deleteKeywordBtn = titleBar.getDeleteKeywordBtn(); //删除按钮
        titleBar.setBackViewVisibility(View.VISIBLE);
        emptyText = findViewById(R.id.empty_tv); //搜不到xxx
        searchBtn = titleBar.getSearchBtn(); //搜索按钮
        emptyLayout = findViewById(R.id.empty_rl);

        contentList = findViewById(R.id.blv_content);
        contentList.setDividerHeight(0);
        adapter = new MaterialCardGridAdapter(this, 2);
        // The footer is both added to the list and set as its load displayer, which search drives
        // through showLoading, showNoMore and showLoadComplete.
        BiListViewFooter footer = new BiListViewFooter(this);
        contentList.addFooterView(footer);
        contentList.setDataLoadDisplayer(footer);
        contentList.setAdapter(adapter);

        recordScrollView = findViewById(R.id.keyword_record_sclv);
        toHotMaterialView = findViewById(R.id.tv_to_hot_material);
        recentTextLayout = findViewById(R.id.rl_recent_text_layout);
        recentTextView = findViewById(R.id.tv_recent_text);
        deleteRecentView = findViewById(R.id.iv_delete_recent_keywords);
        hotTextView = findViewById(R.id.tv_hot_text);
        recentKeywordsLayout = findViewById(R.id.ll_recent_keywords_layout);
        hotKeywordsLayout = findViewById(R.id.ll_hot_keywords_layout);

        Intent intent = getIntent();
        // Both extras are read before any panel is filled, so initData can act on them.
        hotSearchScrollWord =intent.getStringExtra("ext_hot_search_scroll_word");
        doHotSearch = intent.getBooleanExtra("ext_do_hot_search",false);
        // The panels are filled here only when no hot search is requested; initData covers the
        // placeholder case.
        if(!doHotSearch){
            showRecentKeywords();
            loadHotSearch();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bi_titlebar_right_tv: //点击搜索文字
            case R.id.search_iv: //点击搜索按钮
                // With an empty field the hint decides: an empty hint or the placeholder reaches
                // search's empty check and only toasts, while any other hint is copied into the
                // field and searched.
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {

                    if(TextUtils.isEmpty(searchEdit.getHint())){
                        search("", 1);
                    }else {
                        String keyword = searchEdit.getHint().toString();
                        if(keyword.equals("搜索你想要的模板")){
                            search(null,1);
                        }else {
                            searchEdit.setText(keyword);
                            searchEdit.setSelection(keyword.length());
                            search(keyword, 1);
                        }
                    }
                } else {
                    search(searchEdit.getText().toString().trim(), 1);  //搜索结果列表
                }
                break;
            case R.id.iv_delete_recent_keywords: //点击删除最近记录的按钮
                showClearHistoryDialog();
                break;
            // Tapping the field shows the delete button when it holds text, otherwise scrolls the
            // keyword panel down after 300 ms.
            case R.id.keyword_et://点击搜索框
                searchEdit.setCursorVisible(true);
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    deleteKeywordBtn.setVisibility(View.VISIBLE);
                } else {
                    scrollHandler.sendEmptyMessageDelayed(1, 300);
                }
                break;
            case R.id.tv_to_hot_material: //点击热门模板
                MobclickAgent.onEvent(this, "hotmaterialrankbtnclick");
                startActivity(new Intent(SearchActivity.this, HotMaterialActivity.class)); //热门素材搜索页
                break;
        }
    }

    /**
     * 删除最近搜索记录的dialog
     */
    private void showClearHistoryDialog() {
        final AlertDialogBuilder builder = new AlertDialogBuilder(SearchActivity.this);
        builder.setMessageText("是否清空所有的最近搜索记录?")
                .setCancelText2("取消")
                .setOkText2("确定").setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which == 1 is taken as the confirm button; the view, the list and the stored
                // "material_" history are all cleared.
                if (which == 1) {
                    recentTextLayout.setVisibility(View.GONE);
                    recentKeywordsLayout.removeAllViews(); //清空布局容器
                    recentKeywords.clear();
                    SearchHistory.clearKeywords("material_"); //删除缓存
                }
                builder.dismiss();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending scroll messages stops a delayed scroll from running after destroy; the
        // title bar's text watcher is detached too.
        scrollHandler.removeMessages(1);
        titleBar.removeTextWatcher();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the root layout hides the keyboard; returning false leaves the touch to be
        // handled as usual.
        KeyboardUtil.hideKeyboard(SearchActivity.this, searchEdit);
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen is paused, e.g. when opening the hot template
        // screen.
        KeyboardUtil.hideKeyboard(this, searchEdit);
    }
}
