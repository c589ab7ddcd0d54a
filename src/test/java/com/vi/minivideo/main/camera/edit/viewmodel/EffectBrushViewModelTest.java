package com.vi.minivideo.main.camera.edit.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vi.minivideo.main.camera.edit.model.EffectItem;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.yy.mobile.util.MD5Utils;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Picking an effect in the edit screen's effect panel: an effect whose zip is already on disk with
 * the right md5 is not downloaded again but unzipped next to it and made ready (state 5) with its
 * .ofeffect file, its ui config and, for operation types 6 and 7, its sound; a zip without an
 * .ofeffect file still ends ready but with an empty effect path, which the panel refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectBrushViewModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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

    private LocalEffectItem cachedEffect(String operationType, String... entries) throws Exception {
        File zip = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes());
                out.closeEntry();
            }
        }
        LocalEffectItem item = new LocalEffectItem();
        item.info = new EffectItem();
        item.info.md5 = MD5Utils.fileMd5(zip);
        item.info.operationType = operationType;
        item.zipPath = zip.getPath();
        return item;
    }

    @Test
    public void cachedZipIsUnzippedAndReady() throws Exception {
        EffectBrushViewModel viewModel = new EffectBrushViewModel(RuntimeEnvironment.getApplication());

        LocalEffectItem item = cachedEffect("6", "fx/rain.ofeffect", "fx/uiinfo.conf");
        viewModel.prepareLocalEffect(item);
        assertEquals(5, item.state);
        assertEquals(100, item.downloadPercent);
        File unzipped = new File(new File(item.zipPath).getParent(), item.info.md5);
        assertEquals(new File(unzipped, "fx/rain.ofeffect").getAbsolutePath(), item.effectPath);
        assertEquals(new File(unzipped, "fx/uiinfo.conf").getAbsolutePath(), item.uiConfigPath);
        assertTrue(item.hasSound);
        assertEquals(item, viewModel.getSelectedItemLiveData().getValue());

        LocalEffectItem broken = cachedEffect("1", "readme.txt");
        viewModel.prepareLocalEffect(broken);
        assertEquals(5, broken.state);
        assertEquals("", broken.effectPath);
        assertEquals(null, broken.ofeffectFilePath());
    }
}
