package com.bi.musicstore.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bi.musicstore.R;
import com.bi.musicstore.music.player.MSAudioPlayer;
import com.bi.musicstore.music.player.MSPlayerImpl;
import com.bi.musicstore.music.ui.MusicSearchActivity;
import com.bi.musicstore.music.ui.MusicStoreActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvera.ailove.RunApp;
import com.vi.baseapi.music.service.IMusicStoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.axis.AxisService;

@RunWith(RobolectricTestRunner.class)
public class MusicStoreAPITest {

    /**
     * The store opened through its service lists the server's music under its categories, plays a
     * tapped track from its URL with its singer, finds a track by name (and says when none matches),
     * offers a part of a downloaded track longer than the clip on the clip page, and "use" downloads
     * the track, cuts it to the clip length and hands it back to the caller.
     */
    @Test
    public void listsSearchesPlaysAndReturnsTheServersMusic() throws Exception {
        // the device's media engine: any source opens as a 2 s track
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IMusicStoreService service = AxisService.factory.getService(IMusicStoreService.class);
        service.start(host, 15, null, 9);
        MusicStoreActivity store = Robolectric.buildActivity(MusicStoreActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = store.findViewById(R.id.recyclerView);
        assertTrue(RunApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3));
        assertTrue(texts(list).toString(), texts(list).containsAll(List.of("Tones", "Beats")));
        assertEquals(List.of("bright e", "calm a", "four clicks"), names(list));
        assertTrue(texts(row(list, "bright e")).contains("音乐提供: Tone Lab"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(list, "bright e").performClick();
        assertEquals(1, MSAudioPlayer.INSTANCE.getPlayState());
        assertTrue(MSAudioPlayer.INSTANCE.getMusicPath(), MSAudioPlayer.INSTANCE.getMusicPath().endsWith("/music/1_Tones/bright_e.wav"));

        assertEquals(List.of("搜索"), texts(store.findViewById(R.id.searchLayout)));
        store.findViewById(R.id.searchLayout).performClick();
        MusicSearchActivity search = Robolectric.buildActivity(MusicSearchActivity.class,
                shadowOf(store).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) search.findViewById(R.id.searchEt)).setText("clicks");
        search.findViewById(R.id.searchView).performClick();
        RecyclerView found = search.findViewById(R.id.recyclerView);
        assertTrue(RunApp.waitFor(() -> found.getAdapter().getItemCount() > 0));
        assertEquals(List.of("four clicks"), names(found));
        ((EditText) search.findViewById(R.id.searchEt)).setText("violin");
        search.findViewById(R.id.searchView).performClick();
        assertTrue(RunApp.waitFor(() -> found.getAdapter().getItemCount() == 0));
        assertEquals(search.getString(R.string.music_store_search_no_data), ShadowToast.getTextOfLatestToast());

        // the clip page measures the downloaded track: longer than the clip, so a part of it can be picked
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(list, "calm a").findViewById(R.id.musicClip).performClick();
        assertTrue(RunApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.clipTv) != null));
        Dialog clipPage = ShadowDialog.getLatestDialog();
        assertEquals(store.getString(R.string.music_store_clip_can_scrolled), ((TextView) clipPage.findViewById(R.id.clipTv)).getText().toString());
        clipPage.findViewById(R.id.cancelBtn).performClick();

        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        row(list, "four clicks").findViewById(R.id.musicAction).performClick();
        assertTrue(RunApp.waitFor(store::isFinishing));
        MusicStoreAPI.MSResultWrapper result = service.parseResult(shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertNotNull(result);
        assertEquals("four clicks", result.item.name);
        byte[] clip = Files.readAllBytes(new File(result.item.musicClipPath).toPath());
        // the 70 s track cut to the 15 s clip: 8-bit mono at 4 kHz behind its 44-byte header
        assertEquals(44 + 15 * 4000, clip.length);
    }

    /** Leaving the search page right after it opens, before the keyboard is due, doesn't crash. */
    @Test
    public void leavingTheSearchPageAtOnceDoesNotCrash() {
        Robolectric.buildActivity(MusicSearchActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A track paused while it is still loading stays silent once it is ready. */
    @Test
    public void aTrackPausedWhileLoadingStaysSilent() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        MSPlayerImpl player = new MSPlayerImpl(RuntimeEnvironment.getApplication());
        player.play(Uri.parse("http://files.example/music/1_Tones/bright_e.wav"));
        player.pause();
        shadowOf(Looper.getMainLooper()).idle();

        Field field = MSPlayerImpl.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        assertFalse(((MediaPlayer) field.get(player)).isPlaying());
        player.destroy();
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + texts(list));
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            out.add(((MusicItem) item).name);
        }
        return out;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
