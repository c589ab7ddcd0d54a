package com.vi.musicphotoalbum.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.ixvera.ailove.RunApp;
import com.ixvera.bi.videoeditor.pojo.InputBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class SmartClipVideoTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void roomOnTheDisks() {
        RunApp.setUpPhone();
    }

    @Test
    public void theEffectPassWritesTheOutputAndPutsTheBackupBack() throws Exception {
        File res = folder.getRoot();
        Files.write(new File(res, "bg.mp4").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(res, "backupvideo.mp4").toPath(), new byte[]{4, 5, 6});
        InputBean.ImageEffect effect = new InputBean.ImageEffect();
        effect.backgroundPath = "/bg.mp4";
        effect.effectPath = "/fx.ofeffect";
        InputVideoInfo input = new InputVideoInfo(new File(res, "bg.mp4").getPath(), 1000, true, false, 720, 1280,
                Collections.<Long>emptyList(), SmartClipVideoTask.InputMediaType.TYPE_VIDEO);
        File out = new File(res, "out.mp4");
        ClipVideoInfo info = new ClipVideoInfo(input, new Pair<>(0L, 1000L), out.getPath(), effect, res.getPath(), 0, 1);
        SmartClipVideoTask task = new SmartClipVideoTask(RuntimeEnvironment.getApplication());

        TestObserver<ClipVideoInfo> observer = Observable.<ClipVideoInfo>create(
                emitter -> task.addEffectToVideo$ailove(info, emitter)).test();

        observer.assertValue(info).assertComplete();
        assertTrue(out.isFile());
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(new File(res, "bg.mp4").toPath()));
    }
}
