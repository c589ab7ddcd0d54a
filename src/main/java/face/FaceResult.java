package face;

/** The faces found on a picture: how many, and their landmark points. */
public class FaceResult {
    public int faceCount;
    public float[][] facePoints;
}
