package com.vi.minivideo.main.camera.localvideo;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.vi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo;
import com.vi.musicphotoalbum.bean.MsResizeMediaInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The photos picked for a music album are measured and converted for the album screen: the
 * quality decides the output size from the short edge (2 → 720, 1 → 540, else unchanged).
 */
@RunWith(RobolectricTestRunner.class)
public class MsResizeConverterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String png(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static ResizeMediaInfo photo(long quality, String path) {
        ResizeMediaInfo info = new ResizeMediaInfo(quality);
        info.setMediaType(1);
        info.setOriginalPath(path);
        return info;
    }

    @Test
    public void photosGetTheOutputSizeOfTheirQuality() throws Exception {
        String landscape = png("land.png", 1920, 1080);
        String portrait = png("port.png", 600, 800);

        List<MsResizeMediaInfo> converted = MsResizeConverter.toMsResizeMediaInfoList(Arrays.asList(
                photo(2L, landscape), photo(1L, portrait), photo(0L, portrait)));

        assertEquals(3, converted.size());
        assertEquals(MsResizeMediaInfo.TYPE_IMAGE, converted.get(0).getMediaType());
        assertEquals(1280, converted.get(0).getOriginalInfo().getOutputWidth());
        assertEquals(720, converted.get(0).getOriginalInfo().getOutputHeight());
        assertEquals(540, converted.get(1).getOriginalInfo().getOutputWidth());
        assertEquals(720, converted.get(1).getOriginalInfo().getOutputHeight());
        assertEquals(600, converted.get(2).getOriginalInfo().getOutputWidth());
        assertEquals(800, converted.get(2).getOriginalInfo().getOutputHeight());
    }
}
