package com.ixvera.bi.videoeditor.interfaces;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.ixvera.ailove.RunApp;
import com.ixvera.bi.videoeditor.VideoEditException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DefaultTTSImplTest {

    /** Speech in the device's language, which the engine fully supports, is made at the asked file before it is told done. */
    @Test
    public void speechInTheDevicesLanguageIsMadeAtTheAskedFile() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tts/voice.wav");
        boolean[] done = {false};
        new DefaultTTSImpl().getTTS("Hello", "xiaoyu", 50, 7, 50, target.getPath(), new TaskExecuteListener() {
            @Override public void onDone() { done[0] = true; }
            @Override public void onError(VideoEditException e) {}
            @Override public void onCancel() {}
            @Override public boolean isCanceled() { return false; }
        });
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertTrue(RunApp.waitFor(() -> done[0]));
        assertTrue(target.isFile());
    }
}
