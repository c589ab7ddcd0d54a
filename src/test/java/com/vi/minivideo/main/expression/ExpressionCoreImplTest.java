package com.vi.minivideo.main.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.RequestError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpressionCoreImplTest {

    private static class Recorder implements ExpressionDownloadListener {
        final List<Object> states = new ArrayList<>();
        final List<RequestError> errors = new ArrayList<>();

        @Override
        public void onStateCallback(Object state) {
            states.add(state);
        }

        @Override
        public void onResponse(Object response) {
        }

        @Override
        public void onErrorResponse(RequestError error) {
            errors.add(error);
        }

        @Override
        public void onProgress(ProgressInfo progressInfo) {
        }
    }

    /** The core's sticker folder (the folder of its temp zips). */
    private static File stickerDir() {
        return new File(ExpressionCoreImpl.tempZipPrefix).getParentFile();
    }

    private static ExpressionInfo sticker(String imgId, String md5) {
        ExpressionInfo info = new ExpressionInfo();
        info.mImgId = imgId;
        info.md5 = md5;
        return info;
    }

    @Test
    public void aStickerAlreadyUnzippedIsUsedWithoutDownload() throws Exception {
        File pack = new File(stickerDir(), "101" + File.separator + "abc");
        pack.mkdirs();
        assertTrue(new File(pack, "face.conf").createNewFile());
        ExpressionCoreImpl core = new ExpressionCoreImpl();
        ExpressionInfo info = sticker("101", "abc");
        Recorder listener = new Recorder();

        assertTrue(core.checkSketchExpression(info));
        core.commonDownloadExpressionInfo(info, listener);

        assertEquals(pack.getPath(), info.filePath);
        assertEquals(3, info.downloadState);
        assertEquals(1, listener.states.size());
        assertSame(info, listener.states.get(0));
    }

    @Test
    public void emptyPacksAndPathsOutsideTheCacheAreRefused() {
        new File(stickerDir(), "102" + File.separator + "def").mkdirs();
        ExpressionCoreImpl core = new ExpressionCoreImpl();
        assertFalse(core.checkSketchExpression(sticker("102", "def")));
        assertFalse(core.checkSketchExpression(sticker("103", "")));

        ExpressionInfo escaping = sticker("../../x", "abc");
        Recorder listener = new Recorder();
        core.commonDownloadExpressionInfo(escaping, listener);

        assertEquals(1, listener.errors.size());
        assertTrue(listener.states.isEmpty());
        assertNull(escaping.filePath);
    }
}
