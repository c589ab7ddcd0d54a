package face;

public class FaceResult {
}
