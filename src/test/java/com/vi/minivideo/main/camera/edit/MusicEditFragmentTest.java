package com.vi.minivideo.main.camera.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bi.musicstore.music.MusicItem;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.RunApp;
import com.vi.minivideo.draft.DraftDao;
import com.vi.minivideo.main.camera.model.CameraModel;
import com.vi.minivideo.opt.EditPrivate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.navigation.DraftNavigator;

/** Music: a track picked in the music store from the editor's music panel goes into the draft and the player's mix. */
@RunWith(RobolectricTestRunner.class)
public class MusicEditFragmentTest {

    @Test
    public void aPickedTrackIsSavedInTheDraftAndMixedIn() throws Exception {
        DraftDao dao = new DraftDao();
        long id = EditActivityTest.makeDraft(dao);
        RunApp.setUpPhone();
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp(); // the privacy portal was accepted at the first start
        Activity localVideoScreen = Robolectric.buildActivity(Activity.class).setup().get();
        DraftNavigator.open(localVideoScreen, 1, 0);
        ActivityController<EditActivity> screen = Robolectric.buildActivity(EditActivity.class,
                shadowOf(localVideoScreen).getNextStartedActivity()).setup();
        EditActivity edit = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        edit.changeMode(EditActivity.MODE_MUSIC);
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write("ID3 a song".getBytes());
        }
        MusicItem item = new MusicItem();
        item.id = 42L;
        item.name = "song";
        item.musicPath = song.getPath();
        Intent picked = new Intent().putExtra("music_info", item).putExtra("music_start_time", 1500);
        edit.onActivityResult(5, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();

        EditPrivate saved = dao.getEditPrivate(id);
        assertEquals(song.getPath(), saved.musicPath);
        assertEquals(42L, saved.musicId);
        assertEquals(1500, saved.mMusicStartTime);
        assertEquals(song.getPath(), CameraModel.getInstance().getFilter().getBackgroundMusicPath());
        screen.pause().stop().destroy();
    }
}
