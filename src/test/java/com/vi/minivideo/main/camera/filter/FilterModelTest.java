package com.vi.minivideo.main.camera.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FilterModelTest {

    @Test
    public void theBuiltinFiltersComeFromTheAssetFrontFirstThenTheServedOnes() throws Exception {
        StubServer.start();
        List<LocalEffectItem> received = new ArrayList<>();
        List<String> served = new ArrayList<>();
        CountDownLatch latch = new CountDownLatch(1);
        CountDownLatch servedLatch = new CountDownLatch(1);
        FilterModel.getInstance().requestFilterList(list -> {
            if (latch.getCount() > 0) {
                received.addAll(list);
                latch.countDown();
            }
            // the served filters (data/effects/filter) are downloaded and unpacked one by one
            for (LocalEffectItem item : list.subList(2, list.size())) {
                if (!served.contains(item.info.name) && new File(item.effectPath).isFile()) {
                    served.add(item.info.name);
                }
            }
            if (served.size() == 2) {
                servedLatch.countDown();
            }
        });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        assertTrue(served.toString(), servedLatch.await(10, TimeUnit.SECONDS));
        FilterModel.getInstance().release();

        assertEquals(2, received.size());
        LocalEffectItem front = received.get(0);
        LocalEffectItem back = received.get(1);
        assertEquals(3001, front.info.id);
        assertEquals("Fair", front.info.name);
        assertNull(front.effectPath);
        assertEquals(3002, back.info.id);
        assertEquals("Natural", back.info.name);
        assertTrue(new File(back.effectPath).isFile());
        assertTrue(back.intensitySetEnabled);
        assertTrue(served.containsAll(java.util.Arrays.asList("cool", "warm")));
    }
}
