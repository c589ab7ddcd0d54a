/*
 * Shows a paged list of hot materials. The load-more listener and the retry view both call
 * loadPage with the stored page number. The first page is read from cache and then from the
 * network; later pages come from the network only, and none is requested past totalPageCount. Each
 * usable reply passes its list to the adapter and updates totalPageCount. Only network replies
 * move page forward or show the retry view.
 */
package com.ixvera.ailove.tool;

import android.view.View;

import com.ixtebex.lang.utils.TaskExecutor;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.dralavo.commonutil.util.KeyboardUtil;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.BiListViewFooter;
import com.ixvera.ailove.entity.HotMaterialListRsp;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.HotMaterialListReq;
import com.ixvera.ailove.view.ToastHelper;
import com.belvoza.biger.BiBaseListView;

public class HotMaterialActivity extends BaseActivity {
	private BiBaseListView listView;
	private MaterialCardGridAdapter materialAdapter;
	/**
	 * Starts at 2 and is replaced by the total in each usable reply; page holds the next page to
	 * request.
	 */
	private int totalPageCount = 2;
	private int page = 1;
	private View loadFailedLayout;
	private int materialType = 0;
	
	private void loadPage(final int reqPage) {
		if (reqPage == 1) {
			showLoading();
			listView.showLoadComplete();
		} else {
			// For example, with totalPageCount 3, a request for page 4 shows "no more" and sends
			// nothing.
			if (reqPage > totalPageCount) {
				listView.showNoMore();
				return;
			}
			listView.showLoading();
		}
		
		HotMaterialListReq req = new HotMaterialListReq(reqPage);
		// Under CACHE_NET the callback can see a cached reply; the check on resp.from below keeps
		// paging tied to network replies.
		CachePolicy policy = reqPage <= 1 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
		requestWithCache(new ProtoCallback2() {
			@Override
			public void onResponse(ProtoResponse resp) {
				if (isDestroyed()) {
					return;
				}
				dismissLoading();
				HotMaterialListRsp rsp = resp.getData(HotMaterialListReq.class);
				if (resp.code >= 0 && null != rsp && rsp.list != null) {
					loadFailedLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// The flag is true only for the first page.
					materialAdapter.updateItems(rsp.list, reqPage <= 1);
					totalPageCount = rsp.totalPageCount;
				}
				if (resp.from == DataFrom.Net) {
					if (reqPage > 0) {
						listView.showLoadComplete();
					}
					// Runs for any network reply, so after a request for page 2 the next load asks
					// for page 3.
					page = reqPage + 1;
					// With no network or no data, the list is hidden and the tap-to-retry layout
					// is shown.
					if (resp.code == ErrorCode.CODE_NO_NETWORK || null == rsp) {
						listView.setVisibility(View.GONE);
						loadFailedLayout.setVisibility(View.VISIBLE);
						ToastHelper.showNetworkError(R.string.net_null);
					}
				}
			}
		}, policy, req);
	}
	
	@Override
	public void initData() {
		super.initData();
		loadPage(page);
		materialAdapter = new MaterialCardGridAdapter(this, materialType);
		listView.setAdapter(materialAdapter);
	}
	
	@Override
	public void initListeners() {
		super.initListeners();
		listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
			@Override
			public void loadMore() {
				loadPage(page);
			}
		});
		loadFailedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry restarts paging from the first page.
				page = 1;
				loadPage(page);
			}
		});
	}
	
	@Override
	public boolean initLayout() {
		setContentView(R.layout.material_hot_activity);
		// The runnable runs 500 ms later, after listView has been assigned further down this
		// method.
		TaskExecutor.getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyboardUtil.hideSoftInput(HotMaterialActivity.this, listView);
			}
		}, 500);
		setTitleText("热门素材");
		listView = findViewById(R.id.rcv_hot_material);
		listView.setDividerHeight(0);
		loadFailedLayout = findViewById(R.id.load_failed_refresh_layout);
		loadFailedLayout.setVisibility(View.GONE);
		BiListViewFooter footer = new BiListViewFooter(HotMaterialActivity.this);
		listView.addFooterView(footer);
		// The footer is both added to the list and set as its load displayer.
		listView.setDataLoadDisplayer(footer);
		return true;
	}
	
	@Override
	public int getPageId() {
		return 0;
	}
}
