package com.vi.baseui.recyclerview;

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
public class GridThreeSpanItemDecorationTest {

    /** A 300x600 list of three columns of the given number of 100 px high cells, laid out with the given decoration. */
    public static GridLayoutManager threeColumnGrid(RecyclerView.ItemDecoration decoration, final int cells) {
        final Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        list.setLayoutManager(manager);
        list.addItemDecoration(decoration);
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
                return cells;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);
        return manager;
    }

    @Test
    public void threeColumnGridPutsTheGivenSpacingAroundItsCells() {
        GridLayoutManager manager = threeColumnGrid(new GridThreeSpanItemDecoration(30), 3);
        View first = manager.findViewByPosition(0);
        View middle = manager.findViewByPosition(1);
        assertEquals(40, manager.getRightDecorationWidth(first));
        assertEquals(30, manager.getTopDecorationHeight(first));
        assertEquals(20, manager.getLeftDecorationWidth(middle));
        assertEquals(20, manager.getRightDecorationWidth(middle));
    }
}
