package com.vi.minivideo.main.camera.localvideo.multiclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vi.minivideo.draft.DraftDao;
import com.vi.minivideo.main.camera.model.CameraModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picking local media for a multi-clip video: photos and videos picked in the two tabs become the
 * clips of the draft (a photo as a 3 s video of its own), in the order photos first, then videos.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiClipViewModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String file(String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getPath();
    }

    @Test
    public void picksBecomeClipsOfTheDraft() throws Exception {
        CameraModel.getInstance().setDraftId(new DraftDao().insertDraft());
        MultiClipViewModel model = new MultiClipViewModel();
        LocalInfo video = new LocalInfo(file("a.mp4"), LocalInfo.TYPE_VIDEO, 8000L, file("b.mp4"), 3);
        LocalInfo photo = new LocalInfo(file("c.png"), LocalInfo.TYPE_PHOTO, 0L, file("d.png"), 5);

        model.addVideo(video);
        model.getSelectedListLiveData().observeForever(list -> { });
        model.addPhoto(photo);
        assertEquals(2, model.getSelectedListLiveData().getValue().size());
        assertEquals(photo, model.getSelectedListLiveData().getValue().get(0));
        assertFalse(model.isPhotoMode());
        assertEquals(3, model.getStatisticType());

        model.markNextStep();
        List<Integer> progress = new ArrayList<>();
        model.startClip().subscribe(progress::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, model.getSelectedCount());
        assertEquals(2, progress.size());
        assertEquals(100, (int) progress.get(1));
        assertEquals(video, model.getSelectedInfo());
        assertTrue(new File(photo.getVideoPath()).isFile());
        assertEquals(3000L, photo.getDurationMs());
        // A photo clip keeps 1.5 s of its video, a video clip its whole length.
        assertEquals(9500L, model.getClipsDuration());

        model.prepareEdit();
        assertTrue(model.getSelectedItems().getValue().isEmpty());
        assertEquals(1, model.getPrimaryBaseCount());
        assertEquals(1, model.getSecondaryBaseCount());
    }
}
