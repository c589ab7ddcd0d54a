package com.ixvera.ailove.xfixed.discovery.adapter;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import listitem.ListItemWrapper;

@RunWith(RobolectricTestRunner.class)
public class ExtendedMomentAdapterTest {

    @Test
    public void tappingTheLastPositionRowReachesTheGivenListener() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<ListItemWrapper> rows = new ArrayList<>();
        rows.add(new ListItemWrapper(7, null));
        ExtendedMomentAdapter adapter = new ExtendedMomentAdapter(context, -3, rows);
        final View[] tapped = new View[1];
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapped[0] = v;
            }
        });
        RecyclerView list = new RecyclerView(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);

        View row = manager.findViewByPosition(0);
        row.performClick();

        assertSame(row, tapped[0]);
    }
}
