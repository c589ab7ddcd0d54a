package com.ixvera.bi.videoeditor.component;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.record.EffectRecordData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InputOpenCameraHandlerTest {

    /** A template with two camera slots copies both recorded clips, then moves on to its next step once. */
    @Test
    public void twoRecordedSlotsAreCopiedAndTheStepMovesOnOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File res = new File(app.getFilesDir(), "template");
        InputBean bean = new InputBean();
        bean.multiCameraInfo = new ArrayList<>();
        EffectRecordData record = new EffectRecordData();
        record.setVideoList(new ArrayList<>());
        for (int i = 0; i < 2; i++) {
            InputBean.CameraInfo camera = new InputBean.CameraInfo();
            camera.outputPath = "camera" + i + ".mp4";
            bean.multiCameraInfo.add(camera);
            File clip = new File(app.getCacheDir(), "clip" + i + ".mp4");
            Files.write(clip.toPath(), ("clip " + i).getBytes(StandardCharsets.UTF_8));
            record.getVideoList().add(clip.getPath());
        }
        bean.selectData = record;
        InputOpenCameraComponent component = new InputOpenCameraComponent(app, new FrameLayout(app), 0);
        component.setInputBean(bean);

        int[] done = {0};
        new InputOpenCameraHandler(app, res.getPath()).execute(component, new OnHandleListener() {
            @Override public void onProgress(int progress) {}
            @Override public void onPreHandle() {}
            @Override public void onSuccess(BaseInputComponent<?> c, InputHandleStep<?> step, boolean forwardFlag) { done[0]++; }
            @Override public void onError(BaseInputComponent<?> c, VideoEditException e) {}
            @Override public void onCancel() {}
            @Override public boolean isCanceled() { return false; }
        });

        assertEquals(1, done[0]);
        assertEquals("clip 1", new String(Files.readAllBytes(new File(res, "camera1.mp4").toPath()), StandardCharsets.UTF_8));
    }
}
