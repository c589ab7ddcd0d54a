package com.ixvera.bi.videoeditor.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.vi.baseui.recyclerview.GridThreeSpanItemDecorationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VeGridItemDecorationTest {

    @Test
    public void threeColumnGridPutsTheGivenSpacingBetweenItsCells() {
        GridLayoutManager manager = GridThreeSpanItemDecorationTest.threeColumnGrid(new VeGridItemDecoration(30, 20), 6);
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
