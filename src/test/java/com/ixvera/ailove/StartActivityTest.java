package com.ixvera.ailove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;

import com.ixvera.ailove.biz.tool.NewToolMainFragment;
import com.ixvera.ailove.db.BiDBProvider;
import com.ixvera.ailove.me.MeMainFragment;
import com.ixvera.ailove.tool.SplashCache;
import com.ixvera.ailove.utils.CommonUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launcher: privacy portal, splash, then the main page with its two tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** The app's database keeps its first context in a static, which outlives a test in its sandbox. */
    @Before
    public void forgetTheDatabaseOfAnEarlierTest() throws Exception {
        Field instance = BiDBProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void launcherReachesMainPageWithItsTabsOnceThePrivacyPortalIsAgreed() throws Exception {
        RunApp.setUpPhone();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog portal = ShadowDialog.getLatestDialog();
        assertTrue(portal.isShowing());
        // Nothing goes on before the user agrees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(start).getNextStartedActivity());

        portal.findViewById(R.id.confirm_btn).performClick();
        // The splash place is the own "spin" ad: its picture shows with a 5 s countdown, then the splash leaves.
        ViewGroup ad = start.findViewById(R.id.ad_container);
        assertTrue(RunApp.waitFor(() -> ad.getChildCount() > 0));
        assertTrue(ad.getChildAt(0) instanceof SimpleDraweeView);
        assertEquals("点击跳过 5", ((TextView) start.findViewById(R.id.skip_view)).getText().toString());
        assertNull(shadowOf(start).getNextStartedActivity());
        // a tap on the ad opens its web page
        ad.getChildAt(0).performClick();
        Intent page = shadowOf(start).getNextStartedActivity();
        assertEquals(BiWebViewActivity.class.getName(), page.getComponent().getClassName());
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
        // the splash that this start fetched for the next one has landed
        File dir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SplashPic);
        assertTrue(RunApp.waitFor(() -> SplashCache.getCurrentSplash() != null
                && new File(dir, SplashCache.splashFileName(SplashCache.getCurrentSplash())).length() > 0));
    }

    @Test
    public void aSplashFetchedOnceThePortalIsAgreedShowsAtTheNextStart() throws Exception {
        RunApp.setUpPhone();
        Robolectric.buildActivity(StartActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        File dir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SplashPic);
        assertTrue(RunApp.waitFor(() -> SplashCache.getCurrentSplash() != null
                && new File(dir, SplashCache.splashFileName(SplashCache.getCurrentSplash())).length() > 0));
        Bitmap fetched = BitmapFactory.decodeFile(new File(dir, SplashCache.splashFileName(SplashCache.getCurrentSplash())).getPath());

        // the next start shows the downloaded picture
        StartActivity next = Robolectric.buildActivity(StartActivity.class).setup().get();
        Drawable shown = ((ImageView) next.findViewById(R.id.splash_bg_iv)).getDrawable();
        assertEquals(fetched.getWidth(), shown.getIntrinsicWidth());
        assertEquals(fetched.getHeight(), shown.getIntrinsicHeight());
    }
}
