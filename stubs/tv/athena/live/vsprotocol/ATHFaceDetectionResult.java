package tv.athena.live.vsprotocol;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the live SDK's face detection result of a frame: face type, faces and frame bytes. */
public class ATHFaceDetectionResult {

    public enum FaceType {
        NONE, SINGLE, MULTI
    }

    public enum FaceDetection {
        NONE, OPEN_MOUTH
    }

    public static class FaceData {
        public final FaceDetection detection;
        public final float[] vertices;

        public FaceData(FaceDetection detection, float[] vertices) {
            this.detection = detection;
            this.vertices = vertices;
        }
    }

    private FaceType faceType = FaceType.NONE;
    private List<FaceData> faceDatas = new ArrayList<>();
    private byte[] videoFrameByteArray;

    public FaceType getFaceType() {
        return faceType;
    }

    public void setFaceType(FaceType faceType) {
        this.faceType = faceType;
    }

    public List<FaceData> getFaceDatas() {
        return faceDatas;
    }

    public void setFaceDatas(List<FaceData> faceDatas) {
        this.faceDatas = faceDatas;
    }

    public byte[] getVideoFrameByteArray() {
        return videoFrameByteArray;
    }

    public void setVideoFrameByteArray(byte[] videoFrameByteArray) {
        this.videoFrameByteArray = videoFrameByteArray;
    }
}
