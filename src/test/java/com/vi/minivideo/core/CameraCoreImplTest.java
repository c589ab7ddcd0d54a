package com.vi.minivideo.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vi.minivideo.camera.IMediaInfo;
import com.vi.minivideo.data.core.ICameraCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.axis.AxisService;

@RunWith(RobolectricTestRunner.class)
public class CameraCoreImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mediaInfoIsCachedOnceReadButAMissingFileIsAskedAgain() throws Exception {
        ICameraCore core = AxisService.factory.getService(ICameraCore.class);
        assertTrue(core instanceof CameraCoreImpl);
        File video = new File(folder.getRoot(), "clip.mp4");

        assertNull(core.getYCloudMediaInfo(video.getPath()));

        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        IMediaInfo info = core.getYCloudMediaInfo(video.getPath());
        assertNotNull(info);
        assertSame(info, core.getYCloudMediaInfo(video.getPath()));
    }
}
