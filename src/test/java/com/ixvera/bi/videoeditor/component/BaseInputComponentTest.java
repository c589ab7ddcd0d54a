package com.ixvera.bi.videoeditor.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvera.bi.videoeditor.pojo.InputBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseInputComponentTest {

    /** Cancelling the loading dialog reaches the listener that was passed with it. */
    @Test
    public void cancellingTheLoadingDialogReachesItsListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        InputOpenCameraComponent component = new InputOpenCameraComponent(activity, new FrameLayout(activity), 0);
        InputBean bean = new InputBean();
        bean.title = "Record";
        component.setInputBean(bean);
        component.attachFragment(page);
        int[] cancelled = {0};

        component.showLoading("wait", dialog -> cancelled[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("loading progress")).getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, cancelled[0]);
    }
}
