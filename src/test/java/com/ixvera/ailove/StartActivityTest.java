package com.ixvera.ailove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;

import com.ixvera.ailove.biz.tool.NewToolMainFragment;
import com.ixvera.ailove.me.MeMainFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The launcher: privacy portal, splash, then the main page with its two tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherReachesMainPageWithItsTabsOnceThePrivacyPortalIsAgreed() throws Exception {
        StubServer.start();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog portal = ShadowDialog.getLatestDialog();
        assertTrue(portal.isShowing());
        // Nothing goes on before the user agrees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(start).getNextStartedActivity());

        portal.findViewById(R.id.confirm_btn).performClick();
        // The splash place is the own "spin" ad: its picture shows with a 5 s countdown, then the splash leaves.
        ViewGroup ad = start.findViewById(R.id.ad_container);
        for (int i = 0; i < 300 && ad.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.getChildAt(0) instanceof SimpleDraweeView);
        assertEquals("点击跳过 5", ((TextView) start.findViewById(R.id.skip_view)).getText().toString());
        assertNull(shadowOf(start).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BiMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, next).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("tab_home");
        assertTrue(home instanceof NewToolMainFragment);
        main.getTabMe().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab_me") instanceof MeMainFragment);
    }
}
