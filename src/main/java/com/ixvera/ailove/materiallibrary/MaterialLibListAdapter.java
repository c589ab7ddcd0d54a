/*
 * Binds TuKuDetail items into MaterialLibPicLayout cells and opens MaterialPreviewActivity when a
 * cell is tapped. On each bind, the cell stores its data index as a keyed view tag and uses this
 * adapter as its click listener. onClick reads that index back. When the list is non-empty and the
 * callback supplies MorePreviewData, it passes the whole list, the index, the preview data and the
 * progress type to the preview screen.
 */
package com.ixvera.ailove.materiallibrary;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvera.ailove.R;
import com.ixvera.ailove.materiallibrary.bean.MorePreviewData;
import com.ixvera.ailove.materiallibrary.bean.TuKuDetail;
import com.ixvera.ailove.materiallibrary.view.MaterialLibPicLayout;

import java.util.ArrayList;

/**
 * 预览图
 */

public class MaterialLibListAdapter extends BaseQuickAdapter<TuKuDetail, MaterialLibListAdapter.ViewHolder> implements
        View.OnClickListener {

    private Activity activity;
    private String progressType;
    private MaterialLibListAdapter.IItemClickLoadMoreData loadMoreCallback;

    public MaterialLibListAdapter(Activity activity, String resultType) {
        super(R.layout.material_lib_list_item_layout);
        this.activity = activity;
        this.progressType = resultType;
    }

    private void bindPicLayout(MaterialLibPicLayout materialLibPicLayout, int position) {
        // Keyed by the layout resource id so the position does not collide with the holder stored
        // as the view's plain tag.
        materialLibPicLayout.setTag(R.layout.material_lib_list_item_layout, position);
        materialLibPicLayout.setOnClickListener(this);
    }

    @Override
    protected void convert(ViewHolder helper, TuKuDetail detail) {
        if (null == detail) {
            return;
        }

        helper.picLayout.bindDetail(detail);

        // Subtracting header views turns a layout position into a data index: with one header,
        // layout position 3 maps to item 2.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();

        bindPicLayout(helper.picLayout, position);
    }

    public static class ViewHolder extends BaseViewHolder {
        MaterialLibPicLayout picLayout;

        ViewHolder(View view) {
            super(view);
            picLayout = view.findViewById(R.id.material_lib_pic);
            // The root view's plain tag holds the holder itself.
            view.setTag(ViewHolder.this);
        }
    }

    @Override
    public void onClick(View v) {
        Object index = v.getTag(R.layout.material_lib_list_item_layout);
        if (null == index) {
            return;
        }
        // The keyed tag is always an Integer set in bindPicLayout, so the unboxing cast holds.
        int position = (int) index;
        if (mData.size() > 0) {
            MorePreviewData morePreviewData = null;
            if (loadMoreCallback != null) {
                morePreviewData = loadMoreCallback.getMorePreviewData();
            }
            // With no callback, or no preview data from it, the tap does nothing.
            if (morePreviewData != null) {
                // The cast requires the adapter's backing list to be an ArrayList at runtime, or a
                // ClassCastException is thrown.
                MaterialPreviewActivity.start(activity,
                        (ArrayList<TuKuDetail>) mData,
                        position,
                        morePreviewData,
                        progressType);
            }
        }
    }

    public void setLoadMoreCallback(IItemClickLoadMoreData loadMoreCallback) {
        this.loadMoreCallback = loadMoreCallback;
    }

    /**
     * Hook the host implements to supply paging details for the preview screen.
     */
    interface IItemClickLoadMoreData {
        MorePreviewData getMorePreviewData();
    }
}
