package com.vi.minivideo.widget.refreshlayout;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VRecyclerViewTest {

    @Test
    public void staggeredGridReportsTheLastFullyVisibleItemOfAnySpan() {
        VRecyclerView list = new VRecyclerView(RuntimeEnvironment.getApplication());
        List<Integer> reported = new ArrayList<>();
        list.setScrollCompletePositionListener((start, end) -> {
            reported.add(start);
            reported.add(end);
        });
        ScrollPositionRecyclerViewTest.layOutStaggeredGrid(list);

        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(List.of(0, 3), reported);
    }
}
