package com.ixvera.bi.videoeditor.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VeGridItemDecorationTest {

    @Test
    public void threeColumnGridPutsTheGivenSpacingBetweenItsCells() {
        final Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        list.setLayoutManager(manager);
        list.addItemDecoration(new VeGridItemDecoration(30, 20));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(context);
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);

        View first = manager.findViewByPosition(0);
        View middle = manager.findViewByPosition(1);
        View below = manager.findViewByPosition(3);
        assertEquals(20, manager.getRightDecorationWidth(first));
        assertEquals(10, manager.getLeftDecorationWidth(middle));
        assertEquals(10, manager.getRightDecorationWidth(middle));
        assertEquals(0, manager.getTopDecorationHeight(first));
        assertEquals(20, manager.getTopDecorationHeight(below));
    }
}
