/*
 * Shows recommended materials for one material id and type, with a header row above the items.
 * initData reads the arguments written by newInstance and calls loadRecommend, which sends the
 * request unless the recommend flag is off. A response with data replaces the adapter's rows
 * through notifyRefresh. A response without data puts the status view into its retry state, and a
 * tap on it repeats the request. onDestroy cancels outstanding adapter and WupMaster requests.
 */
package com.ixvera.ailove.tool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listitem.HeaderItem;
import listitem.ListItemWrapper;

import com.ixtebex.lang.wup.WupMaster;
import com.ixvera.ailove.BaseFragment;
import com.ixvera.ailove.R;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.MaterialRecommendProto;
import com.ixvera.ailove.tool.callback.IWatchActivityScroll;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.view.MultiStatusView;
import com.ixvera.ailove.xfixed.discovery.adapter.ExtendedMomentAdapter;
import com.ixvera.ailove.xfixed.discovery.bean.FromType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *  推荐素材列表
 *
 */

public class MaterialRecommendedFragment extends BaseFragment implements IWatchActivityScroll {
    RecyclerView recyclerView;
    ExtendedMomentAdapter adapter;
    ViewGroup bottomLayout;

    String materialId;
    String type;
    /**
     * Filled by splitTypes from the type argument in initData.
     */
    ArrayList<String> typeList;
    /**
     * Rows for the adapter: a header wrapper first, then one wrapper per recommended item.
     */
    ArrayList<ListItemWrapper> recommendList = new ArrayList<>();

    MultiStatusView statusView;
    boolean loaded = false;
    boolean showRecommend = true;

    public static MaterialRecommendedFragment newInstance(String id, String type, boolean showMaterialRecommend) {
        MaterialRecommendedFragment materialRecommendedFragment = new MaterialRecommendedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_material_id", id);
        bundle.putSerializable("extra_type", type);
        bundle.putSerializable("extra_show_recommend_material", showMaterialRecommend);
        materialRecommendedFragment.setArguments(bundle);
        return materialRecommendedFragment;
    }

    /**
     * Splits a comma-separated type list. For example, "a,b," gives [a, b], because String.split
     * drops trailing empty strings. A null type throws inside the try, and the method returns
     * null.
     */
    public static ArrayList<String> splitTypes(String type) {
        try {
            String[] a = type.split(",");
            ArrayList<String> typeList = new ArrayList<>();
            Collections.addAll(typeList, a);
            return typeList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void initViews() {
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 2 is the state loadRecommend sets when a response carries no data, so
                // only that state retries. Taps while loading or after content has arrived do
                // nothing.
                if (statusView.getStatus() == 2) {
                    loadRecommend();
                }
            }
        });
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom bar only reports an event.
                EventReporter.reportEvent(getContext(), "GotoCommunityPageButtonCLick");
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.material_recommended_fragment, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        statusView = new MultiStatusView(getActivity());
        // Starts in status 1, the same state loadRecommend sets before each request.
        statusView.setStatus(1);
        statusView.setEmptyText("暂无相关推荐~");
        adapter = new ExtendedMomentAdapter(getActivity(), -3);
        // The status view is the adapter's empty view, so it shows while the adapter has no rows.
        adapter.setEmptyView(statusView);
        adapter.setFromType(FromType.MATERIAL_PAGE_RECOMMENDED_MOMENT);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void initData() {
        if (this.getActivity() == null) {
            return;
        }
        Bundle bundle = this.getArguments();
        // Expects the arguments written by newInstance and reads them with getString and
        // getBoolean.
        materialId = bundle.getString("extra_material_id");
        type = bundle.getString("extra_type");
        showRecommend = bundle.getBoolean("extra_show_recommend_material");
        typeList = splitTypes(type);
        loadRecommend();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.cancelRequests();
        }
        // Cancels WupMaster work registered under this fragment's hash code joined with its class
        // name.
        WupMaster.cancel(hashCode() + getClass().getName());
    }

    private void loadMore() {
    }

    @Override
    public void onScroll(int y) {
        if (!loaded) {
            loadMore();
        }
    }

    void loadRecommend() {
        // Sets the loading state first, so a retry from the status view shows loading again.
        statusView.setStatus(1);
        // When showRecommend is false, no request is sent and the status view is hidden.
        if (showRecommend) {
            MaterialRecommendProto.requestRecommend(materialId, type, new ProtoCallback2() {
                @Override
                public void onResponse(ProtoResponse rsp) {
                    // Ignores responses that arrive after the fragment has left its activity.
                    if (MaterialRecommendedFragment.this.getActivity() == null) {
                        return;
                    }
                    List recommend = (List) rsp.getData(MaterialRecommendProto.class);
                    // Null data leaves the previous list untouched and allows a retry.
                    if (recommend != null) {
                        // A non-null but empty result still adds the header row, so the list then
                        // shows the header alone.
                        recommendList.clear();
                        recommendList.add(new ListItemWrapper(0, new HeaderItem("最近热门素材", false, null)));
                        recommendList.addAll(ListItemWrapper.fromList(recommend));
                        notifyRefresh();
                    } else {
                        statusView.setStatus(2);
                    }
                }
            });
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    private void notifyRefresh() {
        // Replaces the adapter's rows wholesale: existing rows and footers are dropped, then a
        // copy of recommendList is added instead of the list itself.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        adapter.removeAllFooterView();
        ArrayList<ListItemWrapper> list = new ArrayList<>();
        list.addAll(recommendList);

        adapter.addData(list);

        adapter.notifyDataSetChanged();
    }
}
