/*
 * Shows a row of selectable string tags as a header view. setTags builds a TagAdapter that
 * inflates one TextView per tag and preselects position 0. It also installs a click handler that
 * calls the optional FlowLayoutHeaderItemClickListener and reports a statistics event.
 * setSelectedTagPosition changes the selection later, but only after setTags has created an
 * adapter.
 */
package com.ixvera.ailove.materiallibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvera.ailove.R;
import com.ixvera.ailove.statistics.StatisticsUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class FlowLayoutHeader extends FrameLayout {
    private TagFlowLayout tagLayout;
    private TagAdapter adapter;
    private FlowLayoutHeaderItemClickListener itemClickListener;

    public FlowLayoutHeader(@NonNull Context context) {
        this(context, null);
    }

    public FlowLayoutHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayoutHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the header layout into this view itself, so tagLayout comes from this view's
        // own children.
        View inflate = FlowLayoutHeader.inflate(context, R.layout.material_lib_flow_layout_header, this);
        tagLayout = inflate.findViewById(R.id.tag_flow_layout);

    }

    public void setTags(final List<String> tags) {
        // Each call replaces the adapter and click handler, and the selection goes back to
        // position 0.
        adapter = new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) View.inflate(getContext(), R.layout.material_lib_flow_layout_item, null);
                tv.setText(s);
                return tv;
            }
        };
        // The first tag is selected before the adapter is attached, so it shows as selected on
        // first draw.
        this.adapter.setSelectedList(0);
        tagLayout.setAdapter(adapter);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position indexes the tags list that was captured in setTags.
                Log.d("SingleChoose TagClick:", tags.get(position));
                if (itemClickListener != null) {
                    itemClickListener.onFlowLayoutItemClick(position, tags.get(position));
                }
                //素材库素材统计
                StatisticsUtil.reportEvent("MaterialLibSmallCateClick",tags.get(position));
                // The handler returns true for every tag click.
                return true;
            }
        });
    }

    /**
     * Does nothing until setTags has created an adapter.
     */
    public void setSelectedTagPosition(int position) {
        if (this.adapter != null) {
            this.adapter.setSelectedList(position);
        }
    }

    public void setHeaderItemClickListener(FlowLayoutHeaderItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the clicked position and its tag text.
     */
    public interface FlowLayoutHeaderItemClickListener {
        void onFlowLayoutItemClick(int position, String tag);
    }


}
