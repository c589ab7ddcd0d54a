package prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.vi.minivideo.expose.ICallback;
import com.vi.minivideo.opt.ExposePrivate;
import com.vi.minivideo.opt.LocalVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublishVideoTaskTest {

    /** With the network up, the video's export settings are read: one shorter than 1.9 s is turned away. */
    @Test
    public void aVideoTooShortToPublishEndsWithTheErrorStatus() {
        LocalVideo video = new LocalVideo();
        ExposePrivate expose = new ExposePrivate();
        expose.duration = 1.5f;
        video.expose.setTarget(expose);
        List<Integer> statuses = new ArrayList<>();
        boolean[] failed = new boolean[1];
        PublishVideoTask task = new PublishVideoTask(video) {
            @Override
            public void onFailed() {
                super.onFailed();
                failed[0] = true;
            }
        };
        task.setCallback(new ICallback() {
            @Override
            public void onProgress(int value) {
            }

            @Override
            public void onStatus(int value, Bundle extras) {
                statuses.add(value);
            }
        });

        task.run();

        assertEquals(Collections.singletonList(35), statuses);
        assertTrue(failed[0]);
        assertEquals(video.modify, expose.modify);
    }
}
