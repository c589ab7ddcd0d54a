package com.chad.library.adapter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {
    private Activity activity;
    private RecyclerView recyclerView;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b", "c"))) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        };
        activity.setContentView(recyclerView);
    }

    private void layout() {
        recyclerView.setAdapter(adapter);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 4000);
    }

    @Test
    public void bindsEachItemBelowTheHeaderAndReportsClicksByDataPosition() {
        adapter.addHeaderView(new TextView(activity));
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((a, view, position) -> clicked.add(position));
        layout();

        assertEquals(4, recyclerView.getChildCount());
        assertEquals("b", ((TextView) recyclerView.getChildAt(2)).getText().toString());
        recyclerView.getChildAt(3).performClick();
        assertEquals(Arrays.asList(2), clicked);
    }

    @Test
    public void showsTheEmptyViewWithoutDataAndNoLoadMoreRow() {
        adapter.setOnLoadMoreListener(() -> { }, recyclerView);
        adapter.setEmptyView(new View(activity));
        adapter.setNewData(null);
        assertEquals(1, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(0));
    }

    @Test
    public void asksForMoreOnceUntilCompleteAndDropsTheRowAtTheGoneEnd() {
        int[] requests = {0};
        adapter.setOnLoadMoreListener(() -> requests[0]++, recyclerView);
        layout();
        ShadowLooper.idleMainLooper();
        assertEquals(1, requests[0]);
        assertTrue(adapter.isLoading());
        assertEquals(4, adapter.getItemCount());

        adapter.notifyItemChanged(3);
        layout();
        ShadowLooper.idleMainLooper();
        assertEquals(1, requests[0]);

        adapter.addData(Arrays.asList("d"));
        adapter.loadMoreComplete();
        layout();
        ShadowLooper.idleMainLooper();
        assertEquals(2, requests[0]);

        adapter.loadMoreEnd(true);
        assertEquals(4, adapter.getItemCount());
    }
}
