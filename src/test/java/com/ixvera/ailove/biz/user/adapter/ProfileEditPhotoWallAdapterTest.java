package com.ixvera.ailove.biz.user.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.ixvera.ailove.R;
import com.ixvera.ailove.xfixed.discovery.bean.PostSelectedResourceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditPhotoWallAdapterTest {

    @Test
    public void theDeleteButtonOfACellReportsItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileEditPhotoWallAdapter adapter = new ProfileEditPhotoWallAdapter(activity);
        adapter.addItem(new PostSelectedResourceBean(1, "/sdcard/a.jpg"));
        adapter.addItem(new PostSelectedResourceBean(2, "/sdcard/b.mp4"));
        List<Integer> deleted = new ArrayList<>();
        adapter.setOnItemDelListener(deleted::add);

        View cell = adapter.getView(1, null, new GridView(activity));
        cell.findViewById(R.id.btn_del_res).performClick();

        assertEquals(List.of(1), deleted);
    }
}
