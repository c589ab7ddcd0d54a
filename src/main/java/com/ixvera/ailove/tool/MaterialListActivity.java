/*
 * Shows the materials of one type, passed in the "type" extra, as pages in a ViewPager with a tab
 * strip. initData shows a spinner and requests page 1, from cache and then from the network, and
 * each response with data replaces the pager's categories and items. The adapter always puts a
 * synthetic "全部" page first, followed by one page per server category; only the "全部" page receives
 * the item list and page count. If the network is unreachable before anything has loaded, the
 * pager is replaced by a refresh view, and a click on it repeats the request.
 */
package com.ixvera.ailove.tool;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.MaterialCategory;
import com.ixvera.ailove.entity.MaterialListRsp;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.MaterialListProto;
import com.ixvera.ailove.view.BiContentErrorRefreshView;
import com.ixvera.ailove.view.ToastHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  素材列表页
 */
public class MaterialListActivity extends BaseActivity {

  /**
   * Passed unchanged to every page fragment as "from_flag". Nothing here changes it from 0.
   */
  private int fromFlag = 0;
  private String type;

  private BiContentErrorRefreshView refreshView;

  private ViewPager viewPager;
  private SlidingTabLayout tabLayout;
  private MaterialPagerAdapter pagerAdapter;

  /**
   * Set once any response has delivered data. It decides whether a no-network failure replaces the
   * content with the refresh view.
   */
  private boolean hasLoaded = false;

  private void requestPage(int page) {
    MaterialListProto proto = new MaterialListProto(type, page);

    // Only the first page may be served from cache; later pages go straight to the network.
    CachePolicy policy = CachePolicy.ONLY_NET;
    if (page <= 1) {
      policy = CachePolicy.CACHE_NET;
    }
    requestWithCache(new ProtoCallback2() {
      @Override
      public void onResponse(ProtoResponse rsp) {
        if (isDestroyed() || rsp == null) {
          return;
        }
        MaterialListRsp response = rsp.getData(MaterialListProto.class);
        // A cached response without data keeps the spinner up so the network response can end it.
        // A network response always ends it.
        if (rsp.from == DataFrom.Cache) {
          if (response != null) {
            dismissLoading();
          }
        } else {
          dismissLoading();
        }
        if (rsp.code >= 0) {
          updateVisibility(false);
          if (response != null) {
            pagerAdapter.updateData(response.category, response.list, response.totalPageCount);
            hasLoaded = true;
          }
        }
        // Only a network response can bring up the refresh view, and only while nothing has
        // loaded. Otherwise the toast appears and the existing pages stay.
        if (rsp.from == DataFrom.Net && rsp.code == ErrorCode.CODE_NO_NETWORK) {
          ToastHelper.showNetworkError(R.string.net_null);
          updateVisibility(!hasLoaded);
        }
      }
    }, policy, proto);
  }

  private void updateVisibility(boolean error) {
    refreshView.setVisibility(error ? View.VISIBLE : View.GONE);
    viewPager.setVisibility(error ? View.GONE : View.VISIBLE);
    tabLayout.setVisibility(error ? View.GONE : View.VISIBLE);
  }

  @Override
  public int getPageId() {
    return 0;
  }

  @Override
  public void initData() {
    showLoadingMessage("加载数据中...");
    requestPage(1);
  }

  @Override
  public void initListeners() {
    refreshView.setOnClickRefreshListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        initData();
      }
    });
  }

  @Override
  public boolean initLayout() {
    setContentView(R.layout.bi_material_list_layout);
    Intent intent = getIntent();
    this.type = intent.getStringExtra("type");
    // Without a type there is nothing to request, so layout setup returns false before any view
    // field is bound.
    if (TextUtils.isEmpty(this.type)) {
      // 传值非法
      return false;
    }
    refreshView = findViewById(R.id.content_refresh);
    viewPager = findViewById(R.id.material_viewpager);
    tabLayout = findViewById(R.id.material_type_indicator);
    pagerAdapter = new MaterialPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setViewPager(viewPager);
    refreshView.setVisibility(View.GONE);
    String title = intent.getStringExtra("title");
    setTitleText(title);
    return true;
  }

  class MaterialPagerAdapter extends FragmentPagerAdapter {

    private List<MaterialCategory> categories = new ArrayList<>();
    private List<MaterialItem> items;
    private int totalPage = 0;
    private int generation = 0;

    MaterialPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * An empty or missing item list is ignored, so a failed refresh keeps the current pages.
     * Otherwise the category list is rebuilt from scratch, with "全部" at index 0 carrying the
     * activity's type. The tab strip is shown only when the server sent categories of its own.
     */
    void updateData(List<MaterialCategory> categories, List<MaterialItem> items, int totalPage) {
      if (items == null || items.size() <= 0) {
        return;
      }
      this.items = items;
      this.totalPage = totalPage;
      this.generation++;
      this.categories.clear();
      MaterialCategory category = new MaterialCategory();
      category.type = type;
      category.name = "全部";
      this.categories.add(category);
      if (categories != null && categories.size() > 0) {
        this.categories.addAll(categories);
        tabLayout.notifyDataSetChanged();
        tabLayout.setVisibility(View.VISIBLE);
      } else {
        tabLayout.notifyDataSetChanged();
        tabLayout.setVisibility(View.GONE);
      }
      notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
      MaterialFragment fragment = new MaterialFragment();
      Bundle args = new Bundle();
      args.putSerializable("category", categories.get(position));
      args.putInt("from_flag", fromFlag);
      // The "全部" page is recognised by its name, so a server category with that name would also
      // receive the item list.
      if ("全部".equals(categories.get(position).name)) {
        args.putInt("total_page", totalPage);
        args.putString("all_type", type);
        args.putSerializable("all_material_list", (Serializable) items);
      }
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public long getItemId(int position) {
      // Putting the update count into the high 32 bits gives every page a new id after each
      // updateData. FragmentPagerAdapter then builds fresh fragments instead of reattaching old
      // ones with stale arguments. Example: generation 2, position 3 gives 8589934595.
      return ((long) generation << 32) | position;
    }

    @Override
    public int getItemPosition(Object object) {
      // Tells the ViewPager on each notifyDataSetChanged that every current page is gone. Together
      // with getItemId, this forces all pages to be recreated.
      return POSITION_NONE;
    }

    @Override
    public int getCount() {
      return categories == null ? 0 : categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return categories.get(position).name;
    }
  }
}
