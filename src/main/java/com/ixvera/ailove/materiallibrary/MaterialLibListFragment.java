/*
 * Shows one category's materials as a two-column staggered grid with pull-to-refresh, load-more, a
 * status view for empty and error states, and an optional tag header, acting as the view for
 * MaterialLibPresenter. initListeners must run before initViews, because initViews wires callbacks
 * onto the views it finds. initData then takes the presenter, configures the grid and adapter, and
 * starts the first load of page 1. The presenter pushes data, load-more outcomes and status
 * changes back through the MaterialLibView methods. Tapping an item either opens the preview or
 * downloads the original image and finishes the host activity with it as the selection.
 */
package com.ixvera.ailove.materiallibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.fileloader.IDownloadListener;
import com.ixvera.ailove.view.DensityUtils;
import com.vi.basesdk.util.AppCacheFileUtil;
import com.vi.basesdk.util.ClickUtil;
import com.vi.baseui.utils.ToastUtils;
import com.vi.network.LoadType;
import com.ixvera.ailove.BaseMvpFragmentWrapper;
import com.ixvera.ailove.R;
import com.ixvera.ailove.materiallibrary.bean.MorePreviewData;
import com.ixvera.ailove.materiallibrary.bean.TuKuDetail;
import com.ixvera.ailove.materiallibrary.view.FlowLayoutHeader;
import com.ixvera.ailove.view.MultiStatusView;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import logging.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MaterialLibListFragment extends BaseMvpFragmentWrapper<MaterialLibPresenter, MaterialLibView>
        implements MaterialLibView, View.OnClickListener, MaterialLibRvAdapter.IItemClickLoadMoreData, FlowLayoutHeader.FlowLayoutHeaderItemClickListener {
    private final static String TAG = "MaterialLibListFragment";

    private MaterialLibRvAdapter adapter;

    public String cate;
    public long pushId;
    public String imageProgress;

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private MaterialLibPresenter presenter;
    private MultiStatusView statusView;

    private FlowLayoutHeader headerLayout;
    public String selectedTag;
    public int selectedTagPosition;

    private LottieAnimationView progressAnimation;

    /**
     * Stores the arguments under the keys that initViews reads back; a missing push id later reads
     * as 0.
     */
    public static MaterialLibListFragment newInstance(String cate, String imageProgress, long pushId) {
        MaterialLibListFragment fragment = new MaterialLibListFragment();
        Bundle b = new Bundle();
        b.putString("ext_cate", cate);
        b.putString("ext_image_progress", imageProgress);
        b.putLong("ext_push_id", pushId);
        fragment.setArguments(b);
        return fragment;
    }

    //关闭条目动画
    private void disableItemAnimations() {
        // Assumes the RecyclerView's default animator, which is non-null and a SimpleItemAnimator;
        // any other animator makes the cast throw. Zeroing every duration stops cells flashing
        // when pages are added or rebound.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_lib_list_fragment;
    }

    @Override
    public void initViews() {
        // Relies on arguments set by newInstance; a fragment created another way has none and
        // fails here.
        imageProgress = getArguments().getString("ext_image_progress");
        pushId = getArguments().getLong("ext_push_id", 0);
        cate = getArguments().getString("ext_cate");

        // The adapter is created here, before initData configures and attaches it.
        adapter = new MaterialLibRvAdapter(getActivity(), imageProgress);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                hideLoadingView();
                // Pull-down restarts paging at page 1 for the presenter's category.
                presenter.setNextPage(1);
                presenter.loadMaterialList(LoadType.PULL_DOWN, presenter.getNextPage(),
                        presenter.getCategory());
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                hideLoadingView();
                // Load-more asks for whichever page the presenter expects next, so paging state
                // lives in the presenter.
                presenter.loadMaterialList(LoadType.PULL_UP, presenter.getNextPage(),
                        presenter.getCategory());
            }
        }, recyclerView);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only statuses 0 and 2 reload page 1 on a tap; any other status ignores taps.
                // refreshComplete and showEmptyView set 0, and the error views set 2.
                if (statusView.getStatus() == 2
                        || statusView.getStatus() == 0) {

                    presenter.loadMaterialList(LoadType.FIRST_IN, 1, cate);
                    // Re-applies the remembered tag selection to the header after a retry.
                    if (headerLayout != null)
                        headerLayout.setSelectedTagPosition(selectedTagPosition);
                }
            }
        });

        disableItemAnimations();
    }

    @Override
    public void initListeners() {
        refreshLayout = (PtrClassicFrameLayout) findView(R.id.ptr_frame_layout);

        recyclerView = (RecyclerView) findView(R.id.blv_content);

        progressAnimation = (LottieAnimationView) findView(R.id.download_progress);
        // Created in code rather than found in the layout; it becomes the adapter's empty view in
        // initData.
        statusView = new MultiStatusView(getContext());
    }

    @Override
    public void hideProgress() {
        progressAnimation.setVisibility(View.GONE);
        progressAnimation.pauseAnimation();
    }

    @Override
    public void initData() {
        // presenter is only set here, so the refresh, load-more and retry callbacks set up in
        // initViews must not fire before initData.
        presenter = getPresenter();
        presenter.setCategory(cate);
        recyclerView.addItemDecoration(new SpacesItemDecorationRv(DensityUtils.dpToPx(5.0f)));

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Lets the staggered grid size itself to its content.
        layoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(layoutManager);
        adapter.setEmptyView(statusView);
        // Lets the adapter pull MorePreviewData from this fragment through getMorePreviewData.
        adapter.setLoadMoreProvider(this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Drops rapid repeat taps so one item does not start two downloads or previews.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                // Rejects positions that are stale after a data change, for example position 5
                // when only 3 items remain.
                if (position < 0 || adapter.isEmpty2() || position >= adapter.getItemCount()) {
                    return;
                }
                TuKuDetail detail = adapter.getItem(position);
                if (detail == null) {
                    return;
                }
                // Only the "ext_image_save" mode opens the preview; any other value, including
                // null, takes the download branch.
                if ("ext_image_save".equals(imageProgress)) {
                    //保存到本地的，点击要落入大图
                    adapter.openPreview(position);
                } else {
                    //下载原图后返回结果
                    downloadImage(detail);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        // First load uses page 1 of the category from the arguments.
        presenter.loadMaterialList(LoadType.FIRST_IN, 1, cate);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 with RESULT_OK is handled, and only in save mode. The preview's
        // list, next page and index are restored so the grid resumes where the preview left off.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 0) {
                String imageProgress = data.getStringExtra("ext_image_progress");

                if ("ext_image_save".equals(imageProgress)) {
                    // The extra must be an ArrayList of TuKuDetail, or the cast throws.
                    adapter.setNewData((ArrayList) data.getSerializableExtra("unitdatalist"));
                    // Missing page and index extras default to 0.
                    int page = data.getIntExtra("currpage", 0);
                    int currentIndex = data.getIntExtra("index", 0);
                    presenter.setNextPage(page);
                    recyclerView.scrollToPosition(currentIndex);
                }
            }
        }
    }

    @Override
    public void addData(List<TuKuDetail> newData) {
        adapter.addData(newData);
    }

    @Override
    public List<TuKuDetail> getDataList() {
        return adapter.getData();
    }

    @Override
    public TuKuDetail getData(int position) {
        return adapter.getItem(position);
    }

    @Override
    public MorePreviewData getMorePreviewData() {
        return presenter.getPreviewData();
    }

    @Override
    public void showErrorToast(String str) {
        ToastUtils.showToastString(str);
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
    }

    @Override
    public void onFlowLayoutItemClick(int position, String itemData) {
        // A null tag, or a tap on the tag already selected, is ignored. A new tag is remembered
        // with its position so a retry can restore it, and page 1 of cate is reloaded.
        if (itemData == null || itemData.equals(selectedTag)) {
            return;
        }
        selectedTag = itemData;
        selectedTagPosition = position;

        presenter.loadMaterialList(LoadType.FIRST_IN, 1, cate);
    }

    /**
     * 结束刷新效果
     */
    @Override
    public void refreshComplete() {
        // Stops the pull-down animation and puts the status view in state 0, so a later tap on it
        // reloads.
        refreshLayout.refreshComplete();
        statusView.setStatus(0);
    }

    private void resetEmptyState() {
    }

    @Override
    public void showEmptyView(boolean isHideHeader) {
        // State 0 with the retry text, so tapping the empty view reloads page 1.
        statusView.setStatus(0);
        statusView.setEmptyText(R.string.cui_msv_load_failed_and_retry);
        resetEmptyState();

    }

    @Override
    public void showNetErrorView() {
        // State 2 marks an error that a tap retries; the text differs between the network and
        // generic cases.
        statusView.setStatus(2);
        statusView.setErrorText(R.string.str_null_network);
    }

    @Override
    public void showErrorView(boolean isHideHeader) {
        statusView.setStatus(2);
        statusView.setErrorText(R.string.cui_msv_load_failed_and_retry);
        resetEmptyState();

    }

    @Override
    public void setNewData(List<TuKuDetail> materialList) {
        // Scrolls to the top before replacing the data, so a fresh first page is not shown from an
        // old offset.
        recyclerView.scrollToPosition(0);
        adapter.setNewData(materialList);
    }

    @Override
    public void showProgress() {
        progressAnimation.setVisibility(View.VISIBLE);
        progressAnimation.playAnimation();
    }

    @Override
    public void setFlowLayoutHeaderData(List<String> tabs) {
        // Returns early when detached or before the adapter exists.
        if (getContext() == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (headerLayout == null) {
            headerLayout = new FlowLayoutHeader(getContext());
        }
        // The header is added once; later calls only replace its tags and listener.
        if (adapter.getHeaderLayoutCount() == 0) {
            adapter.addHeaderView(headerLayout);
        }
        headerLayout.setTags(tabs);
        headerLayout.setHeaderItemClickListener(this);
    }

    @Override
    public void setMultiStatus(int status) {
        // Guards a status update that arrives before initListeners has created the view.
        if (statusView != null) {
            statusView.setStatus(status);
        }
    }

    private void downloadImage(final TuKuDetail detail) {
        // Returns silently when the temp cache directory is unavailable, so the tap does nothing.
        File dir = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.TEMP);
        if (dir == null || !dir.exists()) {
            return;
        }
        // The file name comes from type and sId, for example type 2 and sId 15 gives 2_15.jpg, so
        // the same item always maps to the same path.
        final String path = dir.getAbsolutePath() + File.separator +
                detail.type + "_" + detail.sId + ".jpg";

        FileLoader.INSTANCE.downloadFile(path, detail.img_original, true, true,
                new IDownloadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri) {
                        Logger.info(TAG, "onLoadingStarted uri");
                        MaterialLibListFragment.this.showProgress();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  String savedFilePath) {
                        Logger.info(TAG, "onLoadingComplete uri");
                        // Returns the precomputed path rather than savedFilePath, then hides the
                        // progress animation.
                        returnCroppedPath(path);
                        hideProgress();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri,
                                                String savePath) {
                        Logger.info(TAG, "onLoadingFailed uri");
                        // On failure the progress animation is hidden and a toast is shown; the
                        // activity stays open.
                        hideProgress();
                        ToastUtils.showToast(R.string.str_download_fail);

                    }

                    @Override
                    public void onLoadingProgressUpdate(String imageUri, int progress) {
                    }
                });
    }

    /**
     * Sends the image back as the selection and closes the screen. An empty path, a detached
     * fragment or a missing file ends quietly without a result.
     */
    public void returnCroppedPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        List<LocalResource> localResources = new ArrayList<LocalResource>();
        LocalResource localResource = new LocalResource();
        // The file is returned as one type-1 LocalResource, together with the raw path and the
        // "ext_image_crop" mode.
        localResource.type = 1;
        localResource.path = path;
        localResources.add(localResource);
        Intent i = new Intent();
        i.putExtra("select_result", (Serializable) localResources);
        i.putExtra("ext_material_lib_crop_path", path);
        i.putExtra("ext_image_progress", "ext_image_crop");
        // The result is set before finish so the caller receives it.
        act.setResult(Activity.RESULT_OK, i);
        act.finish();
    }
}
