package com.ixvera.ailove.me;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.ixvera.ailove.R;
import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.view.ptr.BiPtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import event2.UserProfileEvent;

@RunWith(RobolectricTestRunner.class)
public class NewMeMainFragmentTest {

    @Test
    public void aProfileEventRefreshesThePageAndTheHeaderGoesAway() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        NewMeMainFragment me = new NewMeMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        BiPtrFrameLayout ptr = me.getView().findViewById(R.id.ptr_frame_layout);
        // the header moves in one go: its scroller reposts itself on a clock that stands still here
        ptr.setDurationToCloseHeader(0);
        assertTrue(RunApp.waitFor(() -> !ptr.isRefreshing()));

        me.onEventMainThread(new UserProfileEvent(null));

        assertTrue(ptr.isRefreshing());
        assertTrue(RunApp.waitFor(() -> !ptr.isRefreshing()));
    }
}
