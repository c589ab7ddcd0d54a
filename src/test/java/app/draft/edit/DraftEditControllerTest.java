package app.draft.edit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.vi.minivideo.draft.DraftDao;
import com.vi.minivideo.main.camera.model.CameraModel;
import com.vi.minivideo.opt.EditPrivate;
import com.vi.minivideo.opt.RecordPrivate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Opening the edit screen on a just-recorded draft starts its edit part afresh from the recording:
 * the music picked while recording comes along at full volume over a muted voice, while a
 * recording without music keeps its own sound. A draft without an edit part cannot be edited.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftEditControllerTest {

    private long recordedDraft(String musicPath) {
        DraftDao dao = new DraftDao();
        long id = dao.insertDraft();
        RecordPrivate record = dao.getRecord(id);
        record.mMusicPath = musicPath;
        record.mMusicName = "song";
        dao.updateRecord(id, record);
        EditPrivate stale = new EditPrivate();
        stale.musicName = "old";
        dao.updateEditPrivate(id, stale);
        return id;
    }

    @Test
    public void editStartsFromTheRecording() {
        CameraModel.getInstance().setDraftId(recordedDraft("/music/a.mp3"));
        DraftEditController controller = new DraftEditController();
        assertEquals(1, controller.initDraft(new Intent()));
        EditPrivate edit = controller.getEditPrivate();
        assertEquals("/music/a.mp3", edit.musicPath);
        assertEquals("song", edit.musicName);
        assertEquals(1.0f, edit.mMusicRate, 0f);
        assertEquals(0f, edit.mVideoRate, 0f);

        CameraModel.getInstance().setDraftId(recordedDraft(null));
        controller = new DraftEditController();
        assertEquals(1, controller.initDraft(new Intent()));
        assertEquals(0f, controller.getEditPrivate().mMusicRate, 0f);
        assertEquals(1.0f, controller.getEditPrivate().mVideoRate, 0f);

        long bare = new DraftDao().insertDraft();
        new DraftDao().updateEditPrivate(bare, null);
        CameraModel.getInstance().setDraftId(bare);
        assertEquals(0, new DraftEditController().initDraft(new Intent()));
        assertEquals(-1L, CameraModel.getInstance().getDraftId());
    }
}
