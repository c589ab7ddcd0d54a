package com.ixvera.ailove.tool.ycloudutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The subtitle edit request against the video service. */
@RunWith(RobolectricTestRunner.class)
public class VideoTextEditTaskTest {

    @Test
    public void aRefusedRequestIsReportedAsAnError() {
        StringBuilder got = new StringBuilder();
        VideoTextEditTask task = new VideoTextEditTask();
        task.bid = "b1";
        task.words = new String[]{"hello"};
        task.callback = new VideoTextEditUtil.VideoTextEditCallback() {
            @Override
            public void onSuccess(String[] textUrls) {
                got.append("success");
            }

            @Override
            public void onError() {
                got.append("error");
            }
        };
        // the video service has no subtitle endpoint here, so the request is refused
        task.run();
        assertEquals("error", got.toString());
    }
}
