package com.vi.baseui.recyclerview;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemLeftRightDecorationTest {

    @Test
    public void eachItemGetsTheGivenSpacingOnBothSides() {
        GridLayoutManager manager = GridThreeSpanItemDecorationTest.threeColumnGrid(new ItemLeftRightDecoration(15), 1);
        View cell = manager.findViewByPosition(0);
        assertEquals(15, manager.getLeftDecorationWidth(cell));
        assertEquals(15, manager.getRightDecorationWidth(cell));
    }
}
