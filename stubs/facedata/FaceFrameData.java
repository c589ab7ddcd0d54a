package facedata;

import com.orangefilter.OrangeFilter;

/**
 * Stand-in for the media SDK's face detection result of one frame: the face count, the frame with
 * its per-face data, and the landmark points of each face.
 */
public class FaceFrameData {
    public int faceCount;
    public OrangeFilter.OF_FrameData frameData;
    public float[][] facePoints;
}
