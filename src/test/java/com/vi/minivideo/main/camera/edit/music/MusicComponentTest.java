package com.vi.minivideo.main.camera.edit.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.vi.minivideo.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The editor's volume panel: its sliders hand the video's and the music's volume to the listener. */
@RunWith(RobolectricTestRunner.class)
public class MusicComponentTest {

    @Test
    public void aMovedMusicSliderReportsBothVolumes() {
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MusicComponent panel = new MusicComponent();
        List<float[]> volumes = new ArrayList<>();
        panel.setVolumeChangeListener((video, music) -> volumes.add(new float[]{video, music}));
        panel.show(editor.getSupportFragmentManager(), "music");
        shadowOf(Looper.getMainLooper()).idle();

        // the music slider moved one step to the right
        SeekBar music = panel.getView().findViewById(R.id.video_sound_effect_progress);
        music.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        assertEquals(1, volumes.size());
        assertArrayEquals(new float[]{0f, 0.01f}, volumes.get(0), 0.0001f);
    }
}
