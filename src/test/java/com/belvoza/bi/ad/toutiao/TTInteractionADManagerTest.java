package com.belvoza.bi.ad.toutiao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvera.ailove.BiApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTInteractionADManagerTest {

    @Test
    public void aFeedAdThatDoesNotLoadIsReportedAsNoAdAndTheNextRequestGoesOut() throws Exception {
        BiApplication app = (BiApplication) RuntimeEnvironment.getApplication();
        app.initApp();
        TTInteractionADManager manager = new TTInteractionADManager();
        List<Object> loaded = new ArrayList<>();

        manager.loadFeedAd(app, "feed", loaded::add);
        manager.loadFeedAd(app, "feed", loaded::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded.size());

        manager.loadFeedAd(app, "feed", loaded::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loaded.size());
        assertEquals(null, loaded.get(1));
    }
}
