package com.vi.minivideo.widget.refreshlayout;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrollPositionRecyclerViewTest {

    @Test
    public void staggeredGridReportsTheLastFullyVisibleItemOfAnySpan() {
        ScrollPositionRecyclerView list = new ScrollPositionRecyclerView(RuntimeEnvironment.getApplication());
        List<Integer> reported = new ArrayList<>();
        list.setScrollCompletePositionListener((start, end) -> {
            reported.add(start);
            reported.add(end);
        });
        layOutStaggeredGrid(list);

        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(List.of(0, 3), reported);
    }

    /**
     * Two columns, 1000 high: items 0 and 3 fill the first column to 1000, items 1 and 2 the
     * second to 800, and item 4 (800 to 1200) is cut off.
     */
    static void layOutStaggeredGrid(RecyclerView list) {
        final Context context = list.getContext();
        final int[] heights = {500, 400, 400, 500, 400, 400};
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(context)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, heights[position]));
            }

            @Override
            public int getItemCount() {
                return heights.length;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1000);
    }
}
