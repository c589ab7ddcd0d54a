package com.vi.minivideo.main.camera.edit.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.effect.EffectHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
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

    @Test
    public void theMusicButtonOpensThePickerWithTheClipLength() {
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MusicComponent panel = new MusicComponent();
        // a clip of 30.5 seconds
        panel.setEffectHolder((EffectHolder) Proxy.newProxyInstance(EffectHolder.class.getClassLoader(),
                new Class<?>[]{EffectHolder.class}, (proxy, method, args) -> 30500));
        panel.show(editor.getSupportFragmentManager(), "music");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        panel.getView().findViewById(R.id.video_edit_music_add_btn).performClick();

        assertEquals("openMusicPicker from music_from_edit, 30 s", ShadowLog.getLogsForTag("MusicNavigator").get(0).msg);
    }
}
