package com.vi.minivideo.main.camera.record.game.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The beat config of the record music: read from its file, then looked up by record time.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicDataRepositoryTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void beatConfigFromDiskFindsBeatsWithin40msAndIsCached() throws Exception {
        File file = File.createTempFile("beat", ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("{\"beatList\":[{\"time\":1000,\"quality\":0.5},{\"time\":2000,\"quality\":0.9},{\"time\":3000,\"quality\":0.2}],"
                    + "\"pcmList\":[{\"time\":1000,\"strength\":1,\"strength_ratio\":0.3,\"smooth_strength_ratio\":0.2},"
                    + "{\"time\":2000,\"strength\":1,\"strength_ratio\":0.6,\"smooth_strength_ratio\":0.4}]}").getBytes(StandardCharsets.UTF_8));
        }
        MusicDataRepository repository = new MusicDataRepository();

        MusicBeatConfig config = repository.fetchBeatConfigFromDisk(7, file.getPath()).blockingFirst();

        assertEquals(0.9f, config.findRhythmInfoBeat(2030).quality, 0f);
        assertEquals(0.5f, config.findRhythmInfoBeat(1000).quality, 0f);
        assertNull(config.findRhythmInfoBeat(1500));
        assertEquals(0.4f, config.findRhythmInfoPcm(1980).smoothStrengthRatio, 0f);
        assertSame(config, repository.getCachedBeatConfig(7));
        assertSame(config, repository.getMusicBeatConfig(7, "/no/such/file").blockingFirst());
    }

    @Test(expected = FileNotFoundException.class)
    public void missingBeatFileIsAnError() throws Throwable {
        try {
            new MusicDataRepository().fetchBeatConfigFromDisk(8, "/no/such/beat.json").blockingFirst();
        } catch (RuntimeException e) {
            throw e.getCause();
        }
    }
}
