/*
 * Shows material categories as tabs over a ViewPager. Its arguments carry imageProgress and pushId
 * into the fragment. initListeners finds the views, initViews reads the arguments and tracks page
 * changes, and initData builds the pager adapter from those values before loadCategories fills it
 * from the network. The category request can answer from cache and then from the network, and each
 * answer replaces the tabs and selects the first one.
 */
package com.ixvera.ailove.materiallibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.yy.mobile.util.FP;
import com.vi.baseui.utils.ToastUtils;
import com.vi.network.http.HttpMaster;
import com.vi.network.http.callback.ProtocolCallback;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixvera.ailove.BaseFragmentWrapper;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.TuKuCateListRsp;
import com.ixvera.ailove.statistics.StatisticsUtil;

import java.util.ArrayList;

import request.TuKuCateListRequest;
import logging.Logger;
import error.HttpError2;

public class MaterialMainFragment extends BaseFragmentWrapper implements View.OnClickListener {

    private ViewGroup rootLayout;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private CateTabItemPagerAdapter pagerAdapter;
    /**
     * Index of the last page selected by the user; it is only written in onPageSelected.
     */
    public int currentPage;
    public String imageProgress;
    public long pushId;

    public static MaterialMainFragment newInstance(String imageProgress, long pushId) {
        MaterialMainFragment fragment = new MaterialMainFragment();
        Bundle arguments = new Bundle();
        arguments.putString("ext_image_progress", imageProgress);
        arguments.putLong("ext_push_id", pushId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_main_fragment;
    }

    /**
     * Uses viewPager, which is assigned in initListeners, so that method must have run first or
     * this throws NullPointerException.
     */
    @Override
    public void initViews() {

        imageProgress = getArguments().getString("ext_image_progress");
        // A missing push id falls back to 0.
        pushId = getArguments().getLong("ext_push_id", 0L);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Selecting the first tab clears the message badge shown on tab 0.
                if (position == 0) {
                    tabLayout.hideMsg(0);
                }
                ArrayList<String> cateTabs = pagerAdapter.getCateTabs();
                // Skips reporting when the position is past the loaded tab list, for example
                // position 3 with only 2 categories, or when that tab's name is null.
                if (cateTabs != null
                        && cateTabs.size() > position
                        && pagerAdapter.getCateTabs() != null
                        && pagerAdapter.getCateTabs().get(position) != null) {
                    StatisticsUtil.reportEvent("MaterialLibMaterialMainTab", pagerAdapter.getCateTabs().get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initListeners() {
        rootLayout = (ViewGroup) findView(R.id.root_ll);
        tabLayout = (SlidingTabLayout) findView(R.id.sliding_tab_layout);
        viewPager = (ViewPager) findView(R.id.content_vp);
    }

    @Override
    public void initData() {
        // imageProgress and pushId must already be read from the arguments, since the adapter
        // copies them here.
        pagerAdapter = new CateTabItemPagerAdapter(getChildFragmentManager());
        pagerAdapter.setImageProgress(imageProgress);
        pagerAdapter.setPushId(pushId);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        loadCategories();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 with RESULT_OK and data is considered, and only an "ext_image_save"
        // progress is passed to the page fragment that is showing now; other results are dropped.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 0) {
            String imageProgress = data.getStringExtra("ext_image_progress");
            if ("ext_image_save".equals(imageProgress)) {
                if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
                    pagerAdapter.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * 获取分类列表
     */
    public void loadCategories() {
        showLoadingView();
        TuKuCateListRequest cateListRequest = new TuKuCateListRequest();
        // CACHE_NET can call onSuccess twice, first with DataFrom.Cache and then with the network
        // result.
        HttpMaster.INSTANCE.request(cateListRequest, CachePolicy.CACHE_NET, new ProtocolCallback<TuKuCateListRsp>() {
            @Override
            public void onSuccess(DataFrom from, TuKuCateListRsp response) {
                // The callback can arrive after the fragment is detached, when touching its views
                // or resources would fail.
                if (!isAdded()) {
                    return;
                }
                // An empty cached list keeps the loading view up while waiting for the network; a
                // network reply always hides it.
                if (from == DataFrom.Cache) {
                    if (!FP.empty(response.list)) {
                        hideLoadingView();
                    }
                } else {
                    hideLoadingView();
                }

                pagerAdapter.updateCateTabs(response.list, true);
                tabLayout.notifyDataSetChanged();
                // Runs on every delivery, so a network reply that follows a cached one moves the
                // user back to the first tab.
                tabLayout.setCurrentTab(0);
            }

            @Override
            public void onFail(DataFrom from, HttpError2 error) {
                if (!isAdded()) {
                    return;
                }
                hideLoadingView();
                // -10001: 无网络
                if (error.code == -10001) {
                    ToastUtils.showToastResource(R.string.str_null_network);
                } else {
                    Logger.log("MaterialMainFragment", "getCateTabItemData error:" + error.toString());
                }
            }
        });
    }
}
