/*
 * Converts face detection frames into platform face results and delivers them to observers through
 * the given handler. Each frame refills one reused result in place. A fresh notifier then
 * snapshots the observer list and copies the result, so later frames do not change the posted
 * delivery. Frames that arrive while the observer list is empty are logged and dropped before any
 * conversion.
 */
package com.alrabex.adapteriath;

import android.os.Handler;

import androidx.lifecycle.Observer;

import com.orangefilter.OrangeFilter;
import com.alrabex.facedetection.IFaceDetectionPointInfoListener;
import com.alrabex.toolbox.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

import tv.athena.live.vsprotocol.ATHFaceDetectionResult;

public class FaceDetectionObserverWrapper implements IFaceDetectionPointInfoListener {

    private static class FaceResultNotifier implements Runnable {

        private List<Observer<ATHFaceDetectionResult>> observers = null;
        private ATHFaceDetectionResult result = null;

        public void copyFrom(List<Observer<ATHFaceDetectionResult>> observers, ATHFaceDetectionResult result) {
            // Copying the list means observers added or removed after posting do not affect this
            // delivery.
            this.observers = new ArrayList<>(observers);

            this.result = new ATHFaceDetectionResult();
            this.result.setFaceType(result.getFaceType());
            if (result.getFaceDatas() != null) {
                // A new list is needed because the source list is cleared and refilled on the next
                // frame; the FaceData objects in it are shared.
                this.result.setFaceDatas(new ArrayList<>(result.getFaceDatas()));
            }
            this.result.setVideoFrameByteArray(result.getVideoFrameByteArray());
        }

        @Override
        public void run() {
            // Does nothing if copyFrom was never called, since both fields start null.
            if (observers != null && result != null) {
                for (Observer<ATHFaceDetectionResult> observer : observers) {
                    observer.onChanged(result);
                }
            }
        }
    }

    private Handler handler;

    private List<Observer<ATHFaceDetectionResult>> observers;

    private ATHFaceDetectionResult result = new ATHFaceDetectionResult();
    private FaceResultNotifier notifier;

    public FaceDetectionObserverWrapper(Handler handler, List<Observer<ATHFaceDetectionResult>> observers) {
        this.handler = handler;
        this.observers = observers;
    }

    private void fillFaceResult(facedata.FaceFrameData faceFrameData, ATHFaceDetectionResult result) {
        int faceCount = faceFrameData.faceCount;
        // 填充人脸类型
        ATHFaceDetectionResult.FaceType faceType = ATHFaceDetectionResult.FaceType.NONE;
        // Example: a count of 0 or any negative count gives NONE, 1 gives SINGLE, and 2 or more,
        // such as 3, gives MULTI.
        if (faceCount == 1) {
            faceType = ATHFaceDetectionResult.FaceType.SINGLE;
        } else if(faceCount >= 2) {
            faceType = ATHFaceDetectionResult.FaceType.MULTI;
        }
        result.setFaceType(faceType);

        // 填充帧数据
        if (faceFrameData.frameData != null){
            result.setVideoFrameByteArray(faceFrameData.frameData.imageData);
        }

        // With no face list on the result, only the type and frame bytes are updated.
        if (result.getFaceDatas() == null) {
            return;
        }

        // Clearing drops the previous frame's faces, since the same result object is reused for
        // every frame.
        result.getFaceDatas().clear();

        if (faceFrameData.faceCount <= 0) {
            return;
        }

        // Here frameData, its face array and facePoints must each hold at least faceCount entries;
        // entry i of facePoints becomes face i's vertices.
        for (int i = 0; i < faceFrameData.faceCount; ++i) {
            OrangeFilter.OF_FaceFrameData faceData = faceFrameData.frameData.faceFrameDataArr[i];
            ATHFaceDetectionResult.FaceDetection faceDetection = ATHFaceDetectionResult.FaceDetection.NONE;
            // Only an open mouth is mapped; every other face is reported as NONE.
            if (faceData.isMouthOpen) {
                faceDetection = ATHFaceDetectionResult.FaceDetection.OPEN_MOUTH;
            }
            float[] vertices = faceFrameData.facePoints[i];
            ATHFaceDetectionResult.FaceData data = new ATHFaceDetectionResult.FaceData(faceDetection, vertices);

            result.getFaceDatas().add(data);
        }
    }

    @Override
    public void onFacePointInfo(facedata.FaceFrameData faceFrameData) {
        LogHelper.verbose("ATHFaceDetectionResultObserversWrapper", "onFacePointInfo face count:" + faceFrameData.faceCount);

        if (observers.isEmpty()) {
            LogHelper.warn("ATHFaceDetectionResultObserversWrapper", "onFacePointInfo, no observers.");
            return;
        }

        // result is refilled in place for every frame. A new notifier is made per frame, and observers
        // receive its copy.
        fillFaceResult(faceFrameData, result);
        FaceResultNotifier frameNotifier = new FaceResultNotifier();
        frameNotifier.copyFrom(observers, result);
        notifier = frameNotifier;
        handler.post(frameNotifier);
    }

}
