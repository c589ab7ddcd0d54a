package com.vi.minivideo.main.camera.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvera.ailove.RunApp;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FilterModelTest {

    @Test
    public void theBuiltinFiltersComeFromTheAssetFrontFirstThenTheServedOnes() throws Exception {
        List<LocalEffectItem> received = new ArrayList<>();
        List<String> served = new ArrayList<>();
        CountDownLatch latch = new CountDownLatch(1);
        // the builtin ones come at once, the served ones (data/effects/filter) as each is downloaded and unpacked
        FilterModel.getInstance().requestFilterList(list -> {
            synchronized (list) {
                for (LocalEffectItem item : list.subList(Math.min(2, list.size()), list.size())) {
                    if (!served.contains(item.info.name) && new File(item.effectPath).isFile()) {
                        served.add(item.info.name);
                    }
                }
                if (served.size() == 2 && latch.getCount() > 0) {
                    received.addAll(list);
                    latch.countDown();
                }
            }
        });
        assertTrue(served.toString(), latch.await(10, TimeUnit.SECONDS));
        FilterModel.getInstance().release();

        assertEquals(4, received.size());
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

    @Test
    public void aSecondRequestWhileTheFirstLoadsListsEachFilterOnce() throws Exception {
        // a fresh model, as at start-up: the editor asks for the list while the record screen's load still runs
        Constructor<FilterModel> make = FilterModel.class.getDeclaredConstructor();
        make.setAccessible(true);
        FilterModel model = make.newInstance();
        model.requestFilterList(list -> { });
        model.requestFilterList(list -> { });
        assertTrue(RunApp.waitFor(() -> model.getFilterItems().size() >= 4));
        Thread.sleep(2000);
        List<Integer> ids = new ArrayList<>();
        for (LocalEffectItem item : model.getFilterItems()) {
            ids.add(item.info.id);
        }
        model.release();
        assertEquals(ids.toString(), 4, ids.size());
        assertEquals(ids.toString(), 4, new HashSet<>(ids).size());
    }
}
