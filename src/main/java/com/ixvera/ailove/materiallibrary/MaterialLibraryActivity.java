/*
 * Shows material categories in a side list and the chosen category's items in a two-column
 * staggered grid, with pull-to-refresh, paged load-more and a preview screen. initData wires the
 * views and adapters and starts loadCategories; on success it selects the first category and calls
 * requestPage, the method every paging path shares. The fields page, totalPageCount, totalCount
 * and categoryName hold the current category's paging state. page is the next page to fetch: it
 * advances only on network results, and category clicks and pull-to-refresh reset it.
 * loadedCategories records which categories have had a network result, so page 1 of such a
 * category is then served from cache only.
 */
package com.ixvera.ailove.materiallibrary;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvera.ailove.view.DensityUtils;
import com.vi.baseui.utils.ToastUtils;
import com.vi.network.http.HttpMaster;
import com.vi.network.http.callback.ProtocolCallback;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixvera.ailove.BaseActivityWrapper;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.TuKuCateListRsp;
import com.ixvera.ailove.entity.TuKuDetailRsp;
import com.ixvera.ailove.materiallibrary.bean.MorePreviewData;
import com.ixvera.ailove.materiallibrary.bean.TuKuDetail;
import com.ixvera.ailove.view.GridItemDecoration;
import com.ixvera.ailove.view.MultiStatusView;
import com.ixvera.framework.basic.BaseActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import logging.Logger;
import error.HttpError2;
import request.TuKuCateListRequest;
import request.TuKuDetailRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/app/materiallibrary")
public class MaterialLibraryActivity extends BaseActivityWrapper implements View.OnClickListener, MaterialLibListAdapter.IItemClickLoadMoreData {
    /**
     * Position highlighted in the category list; -1 highlights none until categories load.
     */
    private int selectedIndex = -1;

    /**
     * Index of page.
     */
    private int page = 1;

    /**
     * Starts at 2 and is reset to 2 on a category change, so the first request passes the page >
     * totalPageCount check before a response supplies the real count.
     */
    private int totalPageCount = 2;

    private int totalCount = 0;

    private ArrayList<String> categoryNames = new ArrayList<>();
    private ListView categoryListView;
    private CategoryAdapter categoryAdapter;

    /**
     * Category name mapped to whether a network result has arrived for it; a missing key counts as
     * false.
     */
    private HashMap<String, Boolean> loadedCategories = new HashMap<>();

    private MaterialLibListAdapter listAdapter;

    /**
     * Current category; responses for any other category are not applied to the list.
     */
    private String categoryName;

    private MultiStatusView statusView;

    private PtrClassicFrameLayout refreshLayout;

    private RecyclerView contentView;

    /**
     * Filled by the ARouter injector and read again from the intent in initData, then passed to
     * the list adapter.
     */
    @Autowired(name = "ext_image_progress")
    public String imageProgress;

    @Override
    protected int getLayoutId() {
        return R.layout.material_library_activity;
    }

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        setActionbarTitle(R.string.material_lib);

        refreshLayout = findViewById(R.id.ptr_frame_layout);
        categoryListView = findViewById(R.id.lv_material_category);
        contentView = findViewById(R.id.blv_content);
    }

    @Override
    public void initData() {
        loadCategories();
        categoryAdapter = new CategoryAdapter();
        categoryListView.setAdapter(categoryAdapter);

        imageProgress = getIntent().getStringExtra("ext_image_progress");
        listAdapter = new MaterialLibListAdapter(this, imageProgress);

        GridItemDecoration gridItemDecoration = new GridItemDecoration(DensityUtils.dp2px(4.0F), 0);
        gridItemDecoration.setRightToLeft(false);
        contentView.addItemDecoration(gridItemDecoration);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        contentView.setLayoutManager(layoutManager);

        statusView = new MultiStatusView(this);
        // The status view doubles as the list's empty view, so it is shown while the list has no
        // items.
        listAdapter.setEmptyView(statusView);
        contentView.setAdapter(listAdapter);
        // Lets the list adapter ask this activity for the paging state passed to the preview.
        listAdapter.setLoadMoreCallback(this);

    }

    @Override
    public void onDataReady() {
        categoryListView.setOnItemClickListener(new CategoryClickListener());
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                hideLoading();
                // Marking the category unloaded makes requestPage use CACHE_NET for page 1 instead
                // of ONLY_CACHE, so the refresh reaches the network.
                loadedCategories.put(categoryName, false);
                page = 1;
                requestPage(page, categoryName, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                hideLoading();
                // Uses the field page, which holds the next page after the last network result.
                requestPage(page, categoryName, false);
            }
        }, contentView);
        statusView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries on tap only for status 2, which a failed first-page request sets, or
                // status 0; the whole load restarts from the category list.
                if (statusView.getStatus() == 2 || statusView.getStatus() == 0) {
                    statusView.setVisibility(View.GONE);
                    loadCategories();
                }
            }
        });


    }

    @Override
    public MorePreviewData getMorePreviewData() {
        MorePreviewData morePreviewData = new MorePreviewData();
        morePreviewData.category = categoryName;
        morePreviewData.nextPage = page;
        morePreviewData.totalPageCount = totalPageCount;
        morePreviewData.totalCount = totalCount;
        return morePreviewData;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // Request code 0 is the only result handled here.
            if (requestCode == 0) {

                String localImageProgress = data.getStringExtra("ext_image_progress");
                // A crop result is forwarded to this activity's caller and the screen closes.
                if ("ext_image_crop".equals(localImageProgress)) {
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // Otherwise the list, the next page and the scroll position are restored from
                    // the returned extras; "currpage" defaults to 0 when absent.
                    ArrayList<TuKuDetail> list = (ArrayList<TuKuDetail>) data.getSerializableExtra("unitdatalist");
                    listAdapter.setNewData(list);
                    page = data.getIntExtra("currpage", 0);
                    int index = data.getIntExtra("index", 0);
                    contentView.scrollToPosition(index);
                }

            }
        }
    }

    /**
     * Request page.
     *
     * @param page     Page.
     * @param category Category.
     */
    private void requestPage(final int page, final String category, final boolean pullRefresh) {
        // The parameter page shadows the field, which is written as this.page. An empty category
        // makes the call a no-op.
        if (TextUtils.isEmpty(category)) {
            return;
        }

        // Past the last page, e.g. page 3 with totalPageCount 2: ends any pull refresh and tells
        // the adapter nothing more will load.
        if (page > totalPageCount) {
            if (pullRefresh) {
                refreshLayout.refreshComplete();
            }
            listAdapter.loadMoreEnd();
            return;
        }
        final boolean isLoadMore = page > 1;

        // Only a plain first-page load switches the status view to status 1; a pull refresh shows
        // its own header instead.
        if (!isLoadMore && !pullRefresh) {
            statusView.setStatus(1);
        }

        final TuKuDetailRequest request = new TuKuDetailRequest(page, category);
        // Page 1 reads cache then network, and later pages read only the network. For a category
        // already loaded from the network, page 1 comes only from cache. The field page is set to
        // 2 here because onSuccess never advances it for cache results.
        CachePolicy cachePolicy = page <= 1 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        if (page <= 1 && isCategoryLoaded(category)) {
            cachePolicy = CachePolicy.ONLY_CACHE;
            this.page = 2;
        }

        final boolean isFirstPage = page <= 1;
        if (isFirstPage) {
            showLoading();
        }
        HttpMaster.INSTANCE.request(request, cachePolicy,
                new ProtocolCallback<TuKuDetailRsp>() {

                    @Override
                    public void onFail(DataFrom dataFrom, HttpError2 info) {
                        // Load-more failures are reported to the adapter; any other failure ends
                        // the refresh, sets status 2 so a tap on the status view retries, and
                        // hides loading.
                        if (isLoadMore) {
                            listAdapter.loadMoreFail();
                        } else {
                            refreshLayout.refreshComplete();
                            statusView.setStatus(2);
                            hideLoading();
                        }

                        // Code -10001 shows the str_null_network message; every other code shows
                        // its code and message.
                        if (info.code == -10001) {
                            ToastUtils.showToastResource(R.string.str_null_network);
                        } else {
                            ToastUtils.showFormattedToast(
                                    R.string.load_data_failed_with_reason, info.code, info.message);
                        }
                    }

                    @Override
                    public void onSuccess(DataFrom dataFrom, TuKuDetailRsp response) {
                        // A response for a category the user has left, or one arriving after
                        // destroy, is not applied; page 1 replaces the list and later pages
                        // append.
                        if (!isDestroyed() && category.equals(MaterialLibraryActivity.this.categoryName)) {
                            totalPageCount = response.totalPageCount;
                            totalCount = response.totalCount;
                            if (!isLoadMore) {
                                listAdapter.setNewData(response.list);

                            } else {
                                listAdapter.addData(response.list);
                            }
                        }

                        // Only network results advance page, mark the category loaded and finish
                        // the refresh or load-more; the category is marked loaded even if the user
                        // has since switched away.
                        if (dataFrom == DataFrom.Net) {
                            if (category.equals(MaterialLibraryActivity.this.categoryName)) {
                                MaterialLibraryActivity.this.page = page + 1;
                            }
                            loadedCategories.put(category, true);

                            if (page <= 1) {
                                refreshLayout.refreshComplete();
                            } else {
                                listAdapter.loadMoreComplete();
                            }
                        }
                        // Loading is hidden for a first page once the network answers, or when the
                        // category was already loaded, which is the cache-only case.
                        if (isFirstPage && (dataFrom == DataFrom.Net || isCategoryLoaded(category))) {
                            hideLoading();
                        }
                    }
                });

    }

    /**
     * Resets each given category so that its next page-1 request uses CACHE_NET.
     */
    private void markCategoriesUnloaded(List<String> categories) {
        for (int i = 0, count = categories.size(); i < count; i++) {
            loadedCategories.put(categories.get(i), false);
        }
    }

    /**
     * Load category list.
     */
    private void loadCategories() {
        TuKuCateListRequest request = new TuKuCateListRequest();
        HttpMaster.INSTANCE.request(
                request,
                CachePolicy.CACHE_NET,
                new ProtocolCallback<TuKuCateListRsp>() {
                    @Override
                    public void onFail(DataFrom dataFrom, HttpError2 info) {
                        // A failure hides the category list; errors other than -10001 are only
                        // logged.
                        setListVisible(false);

                        if (info.code == -10001) {
                            ToastUtils.showToastResource(R.string.str_null_network);
                        } else {
                            Logger.log(BaseActivity.TAG, "getCategoryListData error:" + info.toString());
                        }
                    }

                    @Override
                    public void onSuccess(DataFrom dataFrom, TuKuCateListRsp response) {
                        // Selects the first category and starts its page 1. Categories are
                        // appended to the side list and replace it only when the result came from
                        // the network.
                        if (!isDestroyed()) {
                            selectedIndex = 0;
                            categoryName = response.list.get(0);
                            markCategoriesUnloaded(response.list);
                            page = 1;
                            requestPage(page, categoryName, false);

                            categoryAdapter.updateCategories(response.list, dataFrom == DataFrom.Net);

                            setListVisible(true);
                        }
                    }
                });
    }

    /**
     * Check category has loaded or not.
     *
     * @param category Category.
     * @return True category has loaded.
     */
    private boolean isCategoryLoaded(String category) {
        // An absent key yields false instead of unboxing null.
        return loadedCategories.get(category) != null && loadedCategories.get(category);
    }

    private void setListVisible(boolean visible) {
        categoryListView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
    }

    public class CategoryAdapter extends BaseAdapter {

        /**
         * Null is treated as an empty list; clear decides between replacing and appending.
         */
        public void updateCategories(List<String> categories, boolean clear) {
            if (null == categories) {
                categories = new ArrayList<String>();
            }
            if (clear) {
                categoryNames.clear();
            }
            categoryNames.addAll(categories);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // Reuses recycled rows through the holder stored in the view tag.
            CategoryViewHolder vh = null;
            if (convertView == null) {
                convertView = View.inflate(MaterialLibraryActivity.this, R.layout.material_category_listview_item, null);
                vh = new CategoryViewHolder();
                vh.label = convertView.findViewById(R.id.tv_item);
                convertView.setTag(vh);
            } else {
                vh = (CategoryViewHolder) convertView.getTag();
            }

            // The selected row gets 15 sp text and highlight colors, other rows 13 sp and the
            // selector background; both branches set all three so reused rows don't keep old
            // styling.
            if (selectedIndex == index) {
                vh.label.setTextSize(15);
                vh.label.setTextColor(MaterialLibraryActivity.this.getResources().getColor(R.color.text_category_click_color));
                vh.label.setBackgroundResource(R.color.bg_category_click_color);
            } else {
                vh.label.setTextSize(13);
                vh.label.setTextColor(MaterialLibraryActivity.this.getResources().getColor(R.color.text_category_normal_color));
                vh.label.setBackgroundResource(R.drawable.material_category_listview_item_bg_selector);

            }
            vh.label.setText(categoryNames.get(index));
            return convertView;
        }

        @Override
        public String getItem(int position) {
            return categoryNames.get(position);
        }

        @Override
        public int getCount() {
            return categoryNames.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    static class CategoryViewHolder {
        TextView label;
    }

    private class CategoryClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Resets paging for the new category before requesting its page 1; totalPageCount 2
            // and totalCount 0 hold until a response arrives, and notifying the adapter moves the
            // highlight.
            selectedIndex = position;
            page = 1;
            totalPageCount = 2;
            totalCount = 0;
            categoryName = categoryNames.get(position);
            requestPage(page, categoryName, false);

            categoryAdapter.notifyDataSetChanged();

            contentView.scrollToPosition(0);
        }

    }
}
