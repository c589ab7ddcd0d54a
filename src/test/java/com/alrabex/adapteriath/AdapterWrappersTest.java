package com.alrabex.adapteriath;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.alrabex.toolbox.gles.utils.GlUtils;
import com.orangefilter.OrangeFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.athena.live.vsprotocol.ATHFaceDetectionResult;
import tv.athena.live.vsprotocol.IATHCustomVideoFrameConsumer;

@RunWith(RobolectricTestRunner.class)
public class AdapterWrappersTest {

    private static class Frames implements IATHCustomVideoFrameConsumer {
        final List<Object[]> got = new ArrayList<>();

        public void consumeByteArrayFrame(byte[] data, int format, int height, int width, int rotation, long ts) {
            got.add(new Object[]{data, format, height, width, rotation, ts});
        }

        public void consumeTextureFrame(int tex, int target, int height, int width, int rotation, long ts, float[] m) {
            got.add(new Object[]{tex, target, height, width, rotation, ts, m});
        }
    }

    @Test
    public void frameConsumerForwardsBytesWithItsRotationAndTexturesUnrotated() {
        Frames frames = new Frames();
        FrameConsumerWrapper wrapper = new FrameConsumerWrapper(frames, 90);
        wrapper.setWidth(720);
        wrapper.setHeight(1280);
        assertEquals(720, wrapper.getWidth());
        assertEquals(1280, wrapper.getHeight());

        byte[] pixels = new byte[16];
        ByteBuffer frame = ByteBuffer.wrap(pixels);
        frame.position(8);
        wrapper.onFeeding(frame, 33L, 4, 2);
        wrapper.onFeeding(7, 66L, 4, 2);

        Object[] bytes = frames.got.get(0);
        assertSame("the whole backing array, whatever the position", pixels, bytes[0]);
        assertEquals(90, bytes[4]);
        Object[] texture = frames.got.get(1);
        assertEquals(0, texture[4]);
        assertSame(GlUtils.IDENTITY_MATRIX, texture[6]);

        FrameConsumerWrapper noConsumer = new FrameConsumerWrapper(null, 0);
        noConsumer.onFeeding(frame, 1L, 4, 2);
        noConsumer.onFeeding(1, 1L, 4, 2);
        assertEquals(2, frames.got.size());
    }

    private static facedata.FaceFrameData faces(int count, byte[] image, boolean... mouthOpen) {
        facedata.FaceFrameData faces = new facedata.FaceFrameData();
        faces.faceCount = count;
        if (image != null) {
            faces.frameData = new OrangeFilter.OF_FrameData();
            faces.frameData.imageData = image;
            faces.frameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[mouthOpen.length];
            faces.facePoints = new float[mouthOpen.length][];
            for (int i = 0; i < mouthOpen.length; i++) {
                faces.frameData.faceFrameDataArr[i] = new OrangeFilter.OF_FaceFrameData();
                faces.frameData.faceFrameDataArr[i].isMouthOpen = mouthOpen[i];
                faces.facePoints[i] = new float[]{i, i};
            }
        }
        return faces;
    }

    @Test
    public void faceResultsGoToObserversOnTheHandlerByFaceCount() {
        List<ATHFaceDetectionResult> seen = new ArrayList<>();
        Observer<ATHFaceDetectionResult> observer = seen::add;
        List<Observer<ATHFaceDetectionResult>> observers = new ArrayList<>();
        FaceDetectionObserverWrapper wrapper = new FaceDetectionObserverWrapper(new Handler(Looper.getMainLooper()), observers);

        wrapper.onFacePointInfo(faces(1, new byte[1], true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no observers, nothing delivered", 0, seen.size());

        observers.add(observer);
        byte[] image = new byte[4];
        wrapper.onFacePointInfo(faces(2, image, false, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
        assertEquals(ATHFaceDetectionResult.FaceType.MULTI, seen.get(0).getFaceType());
        assertEquals(ATHFaceDetectionResult.FaceDetection.NONE, seen.get(0).getFaceDatas().get(1).detection);

        wrapper.onFacePointInfo(faces(1, image, true));
        shadowOf(Looper.getMainLooper()).idle();
        ATHFaceDetectionResult single = seen.get(1);
        assertEquals(ATHFaceDetectionResult.FaceType.SINGLE, single.getFaceType());
        assertEquals(ATHFaceDetectionResult.FaceDetection.OPEN_MOUTH, single.getFaceDatas().get(0).detection);
        assertArrayEquals(new float[]{0, 0}, single.getFaceDatas().get(0).vertices, 0f);
        assertSame(image, single.getVideoFrameByteArray());

        // No face and no frame: type NONE, no faces, the previous frame bytes kept.
        wrapper.onFacePointInfo(faces(0, null));
        shadowOf(Looper.getMainLooper()).idle();
        ATHFaceDetectionResult none = seen.get(2);
        assertEquals(ATHFaceDetectionResult.FaceType.NONE, none.getFaceType());
        assertEquals(Collections.emptyList(), none.getFaceDatas());
        assertSame(image, none.getVideoFrameByteArray());
    }

    @Test
    public void twoFramesPostedBeforeTheHandlerRunsAreEachDelivered() {
        List<ATHFaceDetectionResult> seen = new ArrayList<>();
        List<Observer<ATHFaceDetectionResult>> observers = new ArrayList<>();
        observers.add(seen::add);
        FaceDetectionObserverWrapper wrapper = new FaceDetectionObserverWrapper(new Handler(Looper.getMainLooper()), observers);

        wrapper.onFacePointInfo(faces(2, new byte[4], false, false));
        wrapper.onFacePointInfo(faces(1, new byte[4], true));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, seen.size());
        assertEquals(ATHFaceDetectionResult.FaceType.MULTI, seen.get(0).getFaceType());
        assertEquals(ATHFaceDetectionResult.FaceType.SINGLE, seen.get(1).getFaceType());
    }
}
