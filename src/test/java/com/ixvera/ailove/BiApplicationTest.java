package com.ixvera.ailove;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvera.ailove.utils.AppContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BiApplicationTest {

    @Test
    public void startsAsTheManifestApplicationAndKeepsTheActivityStack() {
        BiApplication app = (BiApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BiApplication.getInstance());
        assertSame(app, AppContextUtils.getApplication());
        assertTrue(BiApplication.getMainHandler().getLooper().isCurrentThread());

        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();
        AppContextUtils.registerActivity(first);
        AppContextUtils.registerActivity(second);
        assertSame(second, AppContextUtils.getTopActivity());
        assertTrue(AppContextUtils.isActivityRunning(second));
        assertSame(first, AppContextUtils.getTopActivity());
        assertTrue(app.removeActivity(first));
        assertNull(app.getTopActivity());
    }
}
