package com.vi.minivideo.main.camera.record.beauty.recyclerviewadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.model.EffectItem;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.vi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BeautyFilterRecyclerViewAdapterTest {

    private static LocalEffectItem filter(int id, String name) {
        LocalEffectItem item = new LocalEffectItem();
        item.info = new EffectItem();
        item.info.id = id;
        item.info.name = name;
        return item;
    }

    @Test
    public void tappingAFilterSelectsItAndUnchecksThePreviousOne() {
        BottomBeautyMainViewModel viewModel = new BottomBeautyMainViewModel();
        BeautyFilterRecyclerViewAdapter adapter = new BeautyFilterRecyclerViewAdapter(viewModel);
        LocalEffectItem fair = filter(3001, "Fair");
        LocalEffectItem natural = filter(3002, "Natural");
        adapter.setList(Arrays.asList(fair, natural));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        BeautyFilterRecyclerViewAdapter.ViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        BeautyFilterRecyclerViewAdapter.ViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        assertEquals("Natural", ((TextView) second.itemView.findViewById(R.id.filter_name)).getText().toString());

        first.itemView.performClick();
        assertTrue(first.itemView.isSelected());
        second.itemView.performClick();

        assertSame(natural, viewModel.getSelectedLocalEffectItem().getValue());
        assertTrue(natural.isChecked.get());
        assertFalse(fair.isChecked.get());
        assertTrue(second.itemView.isSelected());
        assertFalse(first.itemView.isSelected());
    }
}
