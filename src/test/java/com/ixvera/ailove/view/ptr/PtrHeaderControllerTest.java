package com.ixvera.ailove.view.ptr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The list's header slides in when the user pulls the list down. */
@RunWith(RobolectricTestRunner.class)
public class PtrHeaderControllerTest {

    @Test
    public void pullingDownShowsTheHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FrameLayout root = new FrameLayout(activity);
        View header = new View(activity);
        header.setVisibility(View.INVISIBLE);
        root.addView(header, new FrameLayout.LayoutParams(100, 50));
        activity.setContentView(root);
        PtrHeaderController controller = new PtrHeaderController(activity, null, null, header, 50);
        PtrHeaderController.setHeaderShown(controller, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, header.getVisibility());
    }
}
